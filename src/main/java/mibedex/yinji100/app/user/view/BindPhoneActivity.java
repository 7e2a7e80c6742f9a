/*
 * Screen that takes a phone number and asks UserPresenter.hasMobile about it, then routes on the
 * result code delivered to success: 7 opens VerifyActivity with the number and type 3, and 5
 * closes the screen. It is registered on EventBus from init to onDestroy and closes itself on any
 * REFRESH_USER RefreshEvent. The skip button opens MyActivity first only when the intent's type is
 * 1.
 */
package mibedex.yinji100.app.user.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.device.Logger;

import com.talralia.baselibrary.mvp.view.BaseSimpleActivity;
import com.talralia.baselibrary.widget.HintDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.event.RefreshEvent;
import app.user.presenter.UserPresenter;

import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import mibedex.yinji100.app.R;

public class BindPhoneActivity extends BaseSimpleActivity<BindPhoneActivity, UserPresenter<BindPhoneActivity>> implements View.OnClickListener {

    public int type;
    public EditText phoneInput;
    public String phoneNumber;

    @Override
    public void init() {
        // Defaults to 0, in which case skipping just closes the screen.
        type = getIntent().getIntExtra("type", 0);
        findViewById(R.id.title_back).setOnClickListener(this);
        ((ImageView) findViewById(R.id.title_name)).setImageResource(R.mipmap.user_bdsj);
        findViewById(R.id.bind_phone_sure_iv).setOnClickListener(this);
        findViewById(R.id.bind_phone_jump_tv).setOnClickListener(this);
        phoneInput = findViewById(R.id.bind_phone_number_et);
        EventBus.getDefault().register(this);
    }

    @NotNull
    @Override
    public UserPresenter<BindPhoneActivity> createPresenter() {
        return new UserPresenter<>();
    }

    @NotNull
    @Override
    public HintDialog getHintView() {
        return new HintDialog(this);
    }

    @Override
    public int setMainLayout() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.bind_phone_jump_tv:
                if (type == 1) {
                    startActivity(new Intent(this, MyActivity.class));
                }
                finish();
                break;
            case R.id.bind_phone_sure_iv:
                // Kept in a field because success needs it later to pass the number on to
                // VerifyActivity.
                phoneNumber = phoneInput.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    showToast("请输入手机号码");
                    return;
                }
                getP().hasMobile(phoneNumber, 2);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        // Calling equals on getData() relies on every posted RefreshEvent carrying data; the ones
        // posted in ActivationCodeActivity and BuyActivity all set it.
        if (event.getData().equals("REFRESH_USER")) {
            // The isDestroyed check keeps an event that arrives late from finishing a screen that
            // is already torn down.
            if (!isDestroyed())
                finish();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops further events from reaching a dying
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public <T> void success(int type, @NotNull T data) {
        Logger.debug("type-->" + type);
        // Types other than 5 and 7 are only logged.
        if (type == 5) {
            if (!isDestroyed())
                this.finish();
        } else if (type == 7) {
            Intent intent = new Intent(this, VerifyActivity.class);
            intent.putExtra("phoneNumber", phoneNumber);
            intent.putExtra("type", 3);
            startActivity(intent);
        }
    }
}
