/*
 * Lets the user set a new password once verification is done. The phone number and code arrive as
 * intent extras, and the two typed passwords are checked when the confirm button is tapped. If
 * they pass, a map of all four values goes to the presenter's resetPassword. When the presenter
 * reports success with request code 4, the screen closes, and a checkbox switches both fields
 * between hidden and visible text.
 */
package mibedex.yinji100.app.user.view;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import app.user.presenter.UserPresenter;

import com.talralia.baselibrary.mvp.view.BaseSimpleActivity;
import com.talralia.baselibrary.widget.HintDialog;

import app.device.DeviceInfo;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

import mibedex.yinji100.app.R;

/**
 * @desc 设置新密码
 */
public class NewPwdActivity extends BaseSimpleActivity<NewPwdActivity, UserPresenter<NewPwdActivity>> implements View.OnClickListener {
    private EditText newPwdEt, newPwdAgainEt;
    private CheckBox pwdCheckBox;

    /**
     * Both values are read from the launching intent in init. If an extra was absent the value is
     * null, and it is put into the reset map as it is.
     */
    private String phoneNumber, code;

    @Override
    @NotNull
    public UserPresenter<NewPwdActivity> createPresenter() {
        return new UserPresenter<>();
    }

    @Override
    @NotNull
    public HintDialog getHintView() {
        return new HintDialog(this);
    }

    @Override
    public <T> void success(int requestCode, @NotNull T data) {
        // Only request code 4 is acted on. The isDestroyed check skips finish if the result
        // arrives after the activity has already been torn down.
        if (requestCode == 4 && !isDestroyed()) finish();
    }

    @Override
    public void init() {
        //跳转页面传参
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        code = getIntent().getStringExtra("code");

        findViewById(R.id.title_back).setOnClickListener(this);
        ((ImageView) findViewById(R.id.title_name)).setImageResource(R.mipmap.user_szxmm);
        findViewById(R.id.new_pwd_btn_iv).setOnClickListener(this);
        newPwdEt = findViewById(R.id.new_pwd_et);
        newPwdAgainEt = findViewById(R.id.new_pwd_again_et);
        pwdCheckBox = findViewById(R.id.new_pwd_pwd_cb);
        pwdCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // One input type is applied to both fields, so they always show or hide together.
            int type = isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            newPwdEt.setInputType(type);//可见或不可见密码
            newPwdEt.setSelection(newPwdEt.getText().length());//使光标总在文字后面

            newPwdAgainEt.setInputType(type);//可见或不可见密码
            newPwdAgainEt.setSelection(newPwdAgainEt.getText().length());//使光标总在文字后面
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.new_pwd_btn_iv) {
            String pwd = newPwdEt.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                showToast("请输入新密码");
                return;
            }
            String pwdAgain = newPwdAgainEt.getText().toString();
            if (TextUtils.isEmpty(pwdAgain)) {
                showToast("请输入新密码");
                return;
            }

            String hint;
            // Only the first field's length is checked, from 6 to 16 characters inclusive. A
            // 5-character entry therefore gets the format hint even when both fields match. The
            // mismatch hint appears only for passwords of valid length.
            if (pwd.length() >= 6 && pwd.length() <= 16) {
                if (pwd.equals(pwdAgain)) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("platform", DeviceInfo.INSTANCE.getReleaseVersion());
                    map.put("mobile", phoneNumber);
                    map.put("code", code);
                    map.put("password", pwd);
                    // This returns early so no toast follows a submitted request; the outcome
                    // arrives later through success.
                    getP().resetPassword(map);
                    return;
                }
                hint = "两次密码输入不一致";
            } else {
                hint = "密码格式错误，请重新输入";
            }
            showToast(hint);
        }
    }

    @Override
    public int setMainLayout() {
        return R.layout.activity_new_pwd;
    }
}
