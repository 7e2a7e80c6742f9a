/*
 * Lets the user change the password. The button checks that the old and new fields are filled and
 * that each is 6 to 16 characters long, then passes both to the presenter's changePassword. One
 * checkbox toggles both fields between masked and visible. When success reports code 8, the screen
 * shows a confirmation toast and closes.
 */
package mibedex.yinji100.app.user.view;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.talralia.baselibrary.mvp.view.BaseSimpleActivity;
import com.talralia.baselibrary.widget.HintDialog;

import app.user.presenter.UserPresenter;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import mibedex.yinji100.app.R;

/**
 * 修改密码页
 */
public class ModifyPwdActivity extends BaseSimpleActivity<ModifyPwdActivity, UserPresenter<ModifyPwdActivity>> implements View.OnClickListener {

    public EditText oldPwdInput;

    public EditText newPwdInput;

    public CheckBox pwdCheckBox;

    @Override
    public void init() {
        findViewById(R.id.title_back).setOnClickListener(this);
        ImageView name = findViewById(R.id.title_name);
        name.setImageResource(R.mipmap.user_xgmm);
        findViewById(R.id.modify_btn_iv).setOnClickListener(this);
        oldPwdInput = findViewById(R.id.modify_et);
        newPwdInput = findViewById(R.id.modify_again_et);
        pwdCheckBox = findViewById(R.id.modify_pwd_cb);
        // One listener drives both fields, so they are always shown or hidden together, and each
        // cursor is moved back to the end after its input type changes.
        pwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                oldPwdInput.setInputType(isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                oldPwdInput.setSelection(oldPwdInput.getText().length());
                newPwdInput.setInputType(isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                newPwdInput.setSelection(newPwdInput.getText().length());
            }
        });
    }

    @Override
    public int setMainLayout() {
        return R.layout.activity_modify;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_btn_iv:
                String oldPwd = oldPwdInput.getText().toString();
                String newPwd = "";
                String hint = "";
                // Emptiness is checked first, old then new, and the hint names the missing field;
                // lengths are checked only when both are filled.
                if (TextUtils.isEmpty(oldPwd)) {
                    hint = "请输入旧码";
                } else {
                    newPwd = newPwdInput.getText().toString();
                    if (TextUtils.isEmpty(newPwd)) {
                        hint = "请输入新密码";
                    } else {
                        // Both lengths must fall in the inclusive range 6 to 16. For example, an
                        // old password of 5 characters or a new one of 17 gets the format error
                        // toast and no request is sent, while lengths of 6 and 16 both pass. Each
                        // branch returns, so the empty-field toast below is not shown as well.
                        if (oldPwd.length() >= 6 && oldPwd.length() <= 16) {
                            if (newPwd.length() >= 6 && newPwd.length() <= 16) {
                                HashMap<String, Object> map = new HashMap<>();
                                // The old password goes under the oldpassword key and the new one
                                // under password.
                                map.put("oldpassword", oldPwd);
                                map.put("password", newPwd);
                                getP().changePassword(map);
                                return;
                            } else {
                                showToast("密码格式错误，请重新输入");
                                return;
                            }
                        } else {
                            showToast("密码格式错误，请重新输入");
                            return;
                        }
                    }
                }
                showToast(hint);
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    @NotNull
    @Override
    public UserPresenter<ModifyPwdActivity> createPresenter() {
        return new UserPresenter<>();
    }

    @Override
    public <T> void success(int what, @NotNull T data) {
        // Only code 8 is handled; the isDestroyed check skips finish if the activity is already
        // gone.
        if (what == 8) {
            showToast("修改成功");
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
}
