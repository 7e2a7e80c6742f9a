/*
 * Screen where the user enters a code to redeem: init wires the title bar, the exchange button and
 * a clickable link in the hint text, and onClick checks the input before passing it to
 * VipActivePresenter.activate. The presenter reports back through success, which shows a
 * confirmation dialog; confirming posts a REFRESH_USER RefreshEvent and closes the screen, and any
 * BindPhoneActivity still registered on EventBus then finishes as well. The two state flags read
 * from the intent are only forwarded to BuyActivity when the title's right button is tapped.
 */
package mibedex.yinji100.app.user.view;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talralia.baselibrary.mvp.view.BaseSimpleActivity;
import com.talralia.baselibrary.widget.HintDialog;
import com.talralia.baselibrary.widget.HintListener;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import app.event.RefreshEvent;
import app.user.presenter.VipActivePresenter;

import mibedex.yinji100.app.R;
import mibedex.yinji100.app.ScConstants;
import mibedex.yinji100.app.home.view.WebActivity;

public class ActivationCodeActivity extends BaseSimpleActivity<ActivationCodeActivity, VipActivePresenter<ActivationCodeActivity>> implements View.OnClickListener {

    public EditText codeInput;
    public boolean rhythmState, tenorState;

    @Override
    public void init() {
        // Both flags default to false when the caller did not put them in the intent.
        rhythmState = getIntent().getBooleanExtra("rhythmState", false);
        tenorState = getIntent().getBooleanExtra("tenorState", false);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.activation_code_exchange_iv).setOnClickListener(this);
        ImageView titleName = findViewById(R.id.title_name);
        ImageView titleRight = findViewById(R.id.title_right);
        titleName.setImageResource(R.mipmap.user_jhmjh);
        titleRight.setImageResource(R.mipmap.user_vipppgm);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setOnClickListener(this);
        codeInput = findViewById(R.id.activation_exchange_number_et);
        TextView taobaoText = findViewById(R.id.activation_code_taobao_tv);
        setupTaobaoLink(taobaoText);
    }

    /**
     * Makes only the last four characters of the activation_hint3 string clickable, opening
     * WebActivity with the URL constant from ScConstants; for a 20-character string the span
     * covers indices 16 to 20. The string must be at least four characters long, or setSpan
     * throws.
     */
    private void setupTaobaoLink(TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String text = getResources().getString(R.string.activation_hint3);
        builder.append(text);
        int len = text.length();
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(ActivationCodeActivity.this, WebActivity.class);
                intent.putExtra("url", ScConstants.taobaoUrl);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_ffff00));
                ds.setUnderlineText(false);
            }
        }, len - 4, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
        //将此controller与textview链接
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        //去除点击事件后的高亮状态
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(builder);
    }

    @NotNull
    @Override
    public VipActivePresenter<ActivationCodeActivity> createPresenter() {
        return new VipActivePresenter<>();
    }

    @NotNull
    @Override
    public HintDialog getHintView() {
        return new HintDialog(this);
    }

    @Override
    public int setMainLayout() {
        return R.layout.activity_activation_code;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.activation_code_exchange_iv:
                // Only an empty field is rejected; whitespace or any other text goes straight to
                // the presenter.
                String code = codeInput.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showToast("兑换码不能为空");
                    return;
                }
                getP().activate(code);
                break;
            case R.id.title_right:
                // Forwards the two flags received in init unchanged.
                Intent intent = new Intent(this, BuyActivity.class);
                intent.putExtra("rhythmState", rhythmState);
                intent.putExtra("tenorState", tenorState);
                startActivity(intent);
                break;
        }
    }

    @Override
    public <T> void success(int type, T data) {
        new HintDialog(this)
                .setContent(R.string.activation_hint4)
                .setBtn(R.mipmap.user_qdl)
                .setListener(new HintListener() {
                    @Override
                    public void onClick(int position) {
                        // The event is posted before this screen finishes; BindPhoneActivity's
                        // subscriber closes that screen when it sees this REFRESH_USER value.
                        RefreshEvent event = new RefreshEvent();
                        event.setData("REFRESH_USER");
                        EventBus.getDefault().post(event);
                        finish();
                    }
                }).show();
    }

}
