/*
 * Drives a phone-number login screen. The verify button checks the protocol box and a non-empty
 * number, then asks the presenter whether the number is known; when success reports code 7, it
 * opens VerifyActivity. A visitor button logs in with the device id instead. init wires the title
 * bar, the protocol text with two tappable link ranges and the inputs, then registers on EventBus
 * and posts a REFRESH_MAIN event. The screen closes on success code 5 or on a REFRESH_LOGIN event,
 * and it unregisters in onDestroy, so the two bus calls must stay paired.
 */
package mibedex.yinji100.app.user.view;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talralia.baselibrary.mvp.view.BaseSimpleActivity;
import com.talralia.baselibrary.widget.HintDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.device.DeviceInfo;
import app.event.RefreshEvent;
import app.user.presenter.UserPresenter;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import mibedex.yinji100.app.R;
import mibedex.yinji100.app.ScConstants;
import mibedex.yinji100.app.home.view.WebActivity;

/**
 * 短信登录页
 */
public class FastLoginActivity extends BaseSimpleActivity<FastLoginActivity, UserPresenter<FastLoginActivity>> implements View.OnClickListener {

    public EditText numberInput;

    public CheckBox protocolCheck;

    @Override
    public void init() {
        findViewById(R.id.title_back).setOnClickListener(this);
        ImageView name = findViewById(R.id.title_name);
        ImageView right = findViewById(R.id.title_right);
        name.setImageResource(R.mipmap.user_kjdl);
        right.setImageResource(R.mipmap.user_zhmmdl);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
        findViewById(R.id.fast_login_to_verify_iv).setOnClickListener(this);
        findViewById(R.id.fast_login_visitor_tv).setOnClickListener(this);
        numberInput = findViewById(R.id.fast_login_number_et);
        protocolText = findViewById(R.id.fast_login_protocol_tv);
        bindProtocolLinks(protocolText);
        protocolCheck = findViewById(R.id.fast_login_cb);
        // Registration comes before the post below, so this activity also receives its own
        // REFRESH_MAIN event; onMessageEvent ignores it because it only acts on REFRESH_LOGIN.
        EventBus.getDefault().register(this);
        // 通知主页面刷新
        RefreshEvent event = new RefreshEvent();
        event.setData("REFRESH_MAIN");
        EventBus.getDefault().post(event);
    }

    public TextView protocolText;

    /**
     * Builds the hint from login_hint2 and attaches two ClickableSpans. Each opens WebActivity
     * with its own url extra, and a type extra of 2 for the privacy page or 1 for the agreement
     * page. Both draw in color_ffff00 with no underline.
     */
    private void bindProtocolLinks(TextView textView) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String msg = getResources().getString(R.string.login_hint2);
        spannableStringBuilder.append(msg);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(FastLoginActivity.this, WebActivity.class);
                intent.putExtra("url", ScConstants.privacyUrl);
                intent.putExtra("type", 2);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_ffff00));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(FastLoginActivity.this, WebActivity.class);
                intent.putExtra("url", ScConstants.registerUrl);
                intent.putExtra("type", 1);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_ffff00));
                ds.setUnderlineText(false);
            }
        };
        // The two links are fixed six-character ranges counted back from the end of login_hint2.
        // The last six characters open privacyUrl and the six before them open registerUrl. For a
        // 30-character string, these are 24–30 and 18–24. If the resource's wording or translation
        // changes, these offsets must change with it. The string must be at least 12 characters
        // long, or the range is invalid.
        spannableStringBuilder.setSpan(privacySpan, msg.length() - 6, msg.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(agreementSpan, msg.length() - 12, msg.length() - 6 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
        // LinkMovementMethod routes touches to the ClickableSpans; without it the link ranges
        // render but taps do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the background tint the text view would otherwise paint
        // over a tapped span.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(spannableStringBuilder);
    }

    @Override
    public int setMainLayout() {
        return R.layout.activity_fast_login;
    }

    /**
     * Copied from numberInput when verify is tapped and read later in success, so VerifyActivity
     * gets the number that was actually checked.
     */
    public String phoneNumber;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fast_login_to_verify_iv:
                phoneNumber = numberInput.getText().toString();
                String hint = "";
                // The protocol box is checked before the number, so when both are unmet only the
                // agreement hint appears. The request is sent only when the box is ticked and the
                // number is non-empty, and that path returns without a toast.
                if (!protocolCheck.isChecked()) {
                    hint = "请阅读并接受用户协议和隐私协议";
                } else {
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        getP().hasMobile(phoneNumber, 0);
                        return;
                    } else {
                        hint = "请输入手机号码";
                    }
                }
                showToast(hint);
                break;
            case R.id.fast_login_visitor_tv:
                // Visitor login sends a single uuid entry holding the device id; the protocol box
                // is not checked on this path.
                HashMap<String, Object> map = new HashMap<>();
                map.put("uuid", DeviceInfo.INSTANCE.getDeviceId(this));
                getP().loginByVisitor(map);
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                // Opens the password login screen on top of this one without finishing it.
                // LoginActivity's title button opens this screen again, and a REFRESH_LOGIN event
                // finishes both.
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }
    }

    @NotNull
    @Override
    public UserPresenter<FastLoginActivity> createPresenter() {
        return new UserPresenter<>();
    }

    @Override
    public <T> void success(int what, @NotNull T data) {
        // Code 7 opens VerifyActivity with the stored number and type 1, code 5 closes the screen,
        // and other codes are ignored. The isDestroyed check skips finish when the callback
        // arrives after teardown.
        if (what == 7) {
            Intent intent = new Intent(this, VerifyActivity.class);
            intent.putExtra("phoneNumber", phoneNumber);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (what == 5) {
            if (!isDestroyed()) {
                finish();
            }
        }
    }

    @NotNull
    @Override
    public HintDialog getHintView() {
        return new HintDialog(this);
    }

    /**
     * 接收处理方法
     * @param refreshEvent event事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent refreshEvent){
        // Only REFRESH_LOGIN is handled; REFRESH_MAIN and any other value pass through the switch
        // with no effect.
        switch (refreshEvent.getData()) {
            case "REFRESH_LOGIN":
                if (!isDestroyed()) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
