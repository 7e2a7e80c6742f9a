/*
 * Starts password recovery by checking the typed phone number with the presenter's hasMobile. When
 * that reports success under code 7, VerifyActivity opens with the number and type 2. The screen
 * stays subscribed to the EventBus from init until onDestroy, so a REFRESH_LOGIN event closes it.
 */
package mibedex.yinji100.app.user.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talralia.baselibrary.mvp.view.BaseSimpleActivity;
import com.talralia.baselibrary.widget.HintDialog;

import app.event.RefreshEvent;
import app.user.presenter.UserPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import org.greenrobot.eventbus.ThreadMode;

import mibedex.yinji100.app.R;

/**
 * @desc 找回密码
 */
public class PwdRetakeActivity extends BaseSimpleActivity<PwdRetakeActivity, UserPresenter<PwdRetakeActivity>> implements View.OnClickListener {
    private EditText numberEt;
    /**
     * The number is captured when the button is tapped and reused in success, so it is the number
     * that was checked even if the field changes meanwhile.
     */
    private String phoneNumber;

    @Override
    @NotNull
    public UserPresenter<PwdRetakeActivity> createPresenter() {
        return new UserPresenter<>();
    }

    @Override
    @NotNull
    public HintDialog getHintView() {
        return new HintDialog(this);
    }

    @Override
    public <T> void success(int requestCode, @NotNull T data) {
        if (requestCode == 7) {
            //跳转页面传参
            Intent intent = new Intent(this, VerifyActivity.class);
            intent.putExtra("phoneNumber", phoneNumber);
            // The phone number and type 2 are the extras VerifyActivity receives. This screen
            // stays open underneath it.
            intent.putExtra("type", 2);
            startActivity(intent);
        }
    }

    @Override
    public void init() {
        findViewById(R.id.title_back).setOnClickListener(this);
        ((ImageView) findViewById(R.id.title_name)).setImageResource(R.mipmap.user_zhmm);
        findViewById(R.id.pwd_retake_verify_iv).setOnClickListener(this);
        numberEt = findViewById(R.id.pwd_retake_number_et);

        // This registration pairs with unregister in onDestroy. Without that pairing the bus would
        // keep a reference to the finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.pwd_retake_verify_iv) {
            phoneNumber = numberEt.getText().toString();
            if (TextUtils.isEmpty(phoneNumber)) {
                showToast("请输入手机号码");
                return;
            }
            getP().hasMobile(phoneNumber, 1);
        } else if (id == R.id.title_back) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        // Only the REFRESH_LOGIN tag closes this screen, and other tags such as REFRESH_USER are
        // ignored. ThreadMode.MAIN delivers on the UI thread, so finish is called from there.
        if (event.getData().equals("REFRESH_LOGIN")) {
            if (!isDestroyed()) finish();
        }
    }

    @Override
    public int setMainLayout() {
        return R.layout.activity_pwd_retake;
    }
}
