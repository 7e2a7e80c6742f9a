/*
 * Handles phone-and-password login. The button checks that both fields are non-empty, sends them
 * to the presenter's login, and closes the screen when success reports code 2. A checkbox toggles
 * the password between hidden and visible, and the title bar leads to the SMS login screen. The
 * screen also closes on a REFRESH_LOGIN event from EventBus, which is registered in init and
 * unregistered in onDestroy.
 */
package mibedex.yinji100.app.user.view;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.talralia.baselibrary.mvp.view.BaseSimpleActivity;
import com.talralia.baselibrary.widget.HintDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.event.RefreshEvent;
import app.user.presenter.UserPresenter;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import mibedex.yinji100.app.R;

/**
 * 登录页
 */
public class LoginActivity extends BaseSimpleActivity<LoginActivity, UserPresenter<LoginActivity>> implements View.OnClickListener {

    public EditText numberInput;

    public CheckBox pwdCheckBox;

    public EditText pwdInput;

    @Override
    public void init() {
        findViewById(R.id.title_back).setOnClickListener(this);
        ImageView name = findViewById(R.id.title_name);
        ImageView right = findViewById(R.id.title_right);
        name.setImageResource(R.mipmap.user_zhmmdlt);
        right.setImageResource(R.mipmap.user_kjdlzca);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
        findViewById(R.id.login_btn_iv).setOnClickListener(this);
        findViewById(R.id.login_forget_pwd_tv).setOnClickListener(this);
        numberInput = findViewById(R.id.login_number_et);
        pwdCheckBox = findViewById(R.id.login_pwd_cb);
        pwdInput = findViewById(R.id.login_pwd_et);
        pwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, the field shows the visible-password variation; when unchecked, it
                // restores the class-text password variation that masks the characters.
                pwdInput.setInputType(isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Changing the input type can move the cursor, so it is put back at the end of the
                // current text.
                pwdInput.setSelection(pwdInput.getText().length());
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    public int setMainLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.login_btn_iv:
                String numberStr = numberInput.getText().toString();
                String pwdStr = "";
                String hint = "";
                // The checks run in order, number then password, and only the first missing field
                // is toasted; the password is read only once the number is non-empty. With both
                // filled, the map goes to login and the method returns before any toast.
                if (TextUtils.isEmpty(numberStr)) {
                    hint = "请输入手机号码";
                } else {
                    pwdStr = pwdInput.getText().toString();
                    if (TextUtils.isEmpty(pwdStr)) {
                        hint = "请输入密码";
                    } else {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("username", numberStr);
                        map.put("password", pwdStr);
                        getP().login(map);
                        return;
                    }
                }
                showToast(hint);
                break;
            case R.id.login_forget_pwd_tv:
                intent = new Intent(this, PwdRetakeActivity.class);
                startActivity(intent);
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                // Opens FastLoginActivity on top without finishing this one, so the two login
                // screens can stack; both close on REFRESH_LOGIN.
                intent = new Intent(this, FastLoginActivity.class);
                startActivity(intent);
                break;
        }
    }

    @NotNull
    @Override
    public UserPresenter<LoginActivity> createPresenter() {
        return new UserPresenter<>();
    }

    @Override
    public <T> void success(int what, @NotNull T data) {
        // Only code 2 is acted on; the isDestroyed check avoids calling finish on an activity that
        // is already gone.
        if (what == 2) {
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
