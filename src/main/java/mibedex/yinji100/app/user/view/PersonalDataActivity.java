/*
 * Edits the user's profile. A UserBean passed in the intent fills the avatar, nickname, gender and
 * birthday, and dialogs let the user change gender and birthday. A new avatar needs camera and
 * storage permissions, then goes through startActivityForResult and onActivityResult to the
 * presenter's uploadPortrait; result code 3 loads the returned image into the avatar view. Saving
 * sends the nickname, gender and an optional birthday to editUser, and result code 2 posts a
 * REFRESH_USER event and closes the screen. Gender and the birthday parts are fields shared by
 * init, the dialogs and the save handler.
 */
package mibedex.yinji100.app.user.view;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import app.model.UserModel;
import app.presenter.UserPresenter;
import app.event.RefreshEvent;

import com.talralia.baselibrary.mvp.view.BaseActivity;
import com.talralia.baselibrary.widget.ChooseDateDialog;
import com.talralia.baselibrary.widget.ChooseDateListener;
import com.talralia.baselibrary.widget.ChooseDialog;
import com.talralia.baselibrary.widget.HintListener;

import app.device.DateUtils;
import common.helper.base.util.PhotoPathUtils;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mibedex.yinji100.app.R;
import mibedex.yinji100.app.home.bean.UserBean;
import mibedex.yinji100.app.home.view.MainActivity;

/**
 * @desc 个人资料
 */
public class PersonalDataActivity extends BaseActivity<PersonalDataActivity, UserPresenter<PersonalDataActivity>, UserModel> implements View.OnClickListener {
    private ImageView headIv;
    /**
     * This holds the last image chosen for upload and is only assigned in onActivityResult.
     */
    private File photoFile;
    private EditText nameEt, userNameEt;
    private TextView sexTv, dateTv;
    /**
     * birthYear stays 0 until a birthday is known, which is how save and the date dialog tell that
     * no date is set. gender holds the numeric code from UserBean.
     */
    private int birthYear, birthMonth, birthDay, gender = 0;

    @Override
    @NotNull
    public UserPresenter<PersonalDataActivity> createPresenter() {
        return new UserPresenter<>();
    }

    @Override
    public <T> void success(int requestCode, T data) {
        if (requestCode == 3) {
            RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.home_yk).error(R.mipmap.home_yk).fallback(R.mipmap.home_yk);
            // The cast assumes a String payload for code 3, and any other type would throw
            // ClassCastException here. One image covers placeholder, error and null.
            Glide.with(this).load((String) data).apply(requestOptions).into(headIv);
        } else if (requestCode == 2) {
            //发送用户信息刷新事件
            RefreshEvent event = new RefreshEvent();
            // Listeners match on this string tag, so it must equal the value they compare against.
            // The event is posted before finish.
            event.setData("REFRESH_USER");
            EventBus.getDefault().post(event);

            finish();
        }
    }

    @Override
    public void toLogin() {
        // MainActivity starts first and the login screen on top of it. With standard launch modes,
        // backing out of login lands on the main screen, since this one finishes.
        startActivity(new Intent(PersonalDataActivity.this, MainActivity.class));
        startActivity(new Intent(PersonalDataActivity.this, FastLoginActivity.class));
        finish();
    }

    @Override
    public void init() {
        final UserBean userBean = getIntent().getParcelableExtra("data");
        // Without the passed user there is nothing to edit, so the screen closes before any view
        // is wired.
        if (userBean == null) {
            finish();
            return;
        }

        findViewById(R.id.personal_data_back_iv).setOnClickListener(this);
        findViewById(R.id.personal_data_save_iv).setOnClickListener(this);
        findViewById(R.id.personal_data_sex_rl).setOnClickListener(this);
        findViewById(R.id.personal_data_date_rl).setOnClickListener(this);

        headIv = findViewById(R.id.personal_data_head_iv);
        headIv.setOnClickListener(this);
        RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.home_yk).error(R.mipmap.home_yk).fallback(R.mipmap.home_yk);
        Glide.with(this).load(userBean.getAvatar()).apply(requestOptions).into(headIv);

        nameEt = findViewById(R.id.personal_data_name_et);
        userNameEt = findViewById(R.id.personal_data_user_name_et);
        sexTv = findViewById(R.id.personal_data_sex_tv);
        dateTv = findViewById(R.id.personal_data_date_tv);

        nameEt.setText(userBean.getNickname());
        userNameEt.setText("");
        // Gender codes other than 1 or 2, such as 0, leave the label as the layout defines it.
        switch (userBean.getGender()) {
            case 1:
                sexTv.setText("男");
                break;
            case 2:
                sexTv.setText("女");
                break;
        }
        // A birthday of 0 or less counts as unset and leaves birthYear at 0. Otherwise DateUtils
        // splits the stored long into the year, month and day that the date dialog and save reuse.
        if (userBean.getBirthday() > 0) {
            long birthday = userBean.getBirthday();
            dateTv.setText(DateUtils.formatDate(birthday));
            birthYear = DateUtils.getYear(birthday);
            birthMonth = DateUtils.getMonth(birthday);
            birthDay = DateUtils.getDay(birthday);
        }
        gender = userBean.getGender();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String imagePath = null;
        // Request code 1 is the camera and 2 the gallery, matching showPhotoChooser. A cancelled
        // pick or null data leaves imagePath null, and nothing is uploaded.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            imagePath = PhotoPathUtils.getCameraPath(this, data);
        }
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            imagePath = PhotoPathUtils.getGalleryPath(this, data);
        }
        if (imagePath != null) {
            photoFile = new File(imagePath);
            // The file's path is passed, so its bytes are uploaded.
            getP().uploadPortrait(photoFile.getPath());
        }
    }

    private void requestPhotoPermission() {
        AndPermission.with(this).permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .rationale(new Rationale() {
                    @Override
                    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                        // The rationale step continues the request at once without showing any
                        // explanation.
                        executor.execute();
                    }
                })
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        showPhotoChooser();
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // When a permission is permanently denied the system prompt won't appear
                        // again, so the app's settings page is opened instead.
                        if (AndPermission.hasAlwaysDeniedPermission(PersonalDataActivity.this, permissions)) {
                            AndPermission.permissionSetting(PersonalDataActivity.this).execute();
                        } else {
                            showToast("用户拒绝权限");
                        }
                    }
                })
                .start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personal_data_back_iv:
                finish();
                break;
            case R.id.personal_data_head_iv:
                requestPhotoPermission();
                break;
            case R.id.personal_data_save_iv:
                String name = nameEt.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    showToast("用户名不能为空");
                    return;
                }

                HashMap<String, Object> map = new HashMap<>();
                map.put("nickname", name);
                map.put("gender", gender);
                // The birthday is sent only when set, with month and day zero-padded. For example,
                // year 1990, month 3 and day 7 become 1990-03-07.
                if (birthYear > 0) {
                    String month = birthMonth < 10 ? "0" + birthMonth : String.valueOf(birthMonth);
                    String day = birthDay < 10 ? "0" + birthDay : String.valueOf(birthDay);
                    map.put("birthday", birthYear + "-" + month + "-" + day);
                }
                getP().editUser(map);
                break;
            case R.id.personal_data_sex_rl:
                ArrayList<String> dataList = new ArrayList<>();
                dataList.add("男");
                dataList.add("女");
                final ChooseDialog chooseDialog = new ChooseDialog(this, dataList);
                // The current gender is passed as the preselected choice, and the tapped index
                // becomes the new gender. Index 1 shows one label and every other index shows the
                // other.
                chooseDialog.setChoose(gender).setListener(new HintListener() {
                    @Override
                    public void onClick(int index) {
                        gender = index;
                        if (gender == 1) {
                            sexTv.setText("男");
                        } else {
                            sexTv.setText("女");
                        }
                        chooseDialog.cancel();
                    }
                }).show();
                break;
            case R.id.personal_data_date_rl:
                final ChooseDateDialog chooseDateDialog = new ChooseDateDialog(this);
                // The dialog is preset only when a birthday exists; otherwise it opens at its own
                // default.
                if (birthYear > 0) chooseDateDialog.setChoose(birthYear, birthMonth, birthDay);
                chooseDateDialog.setListener(new ChooseDateListener() {
                    @Override
                    public void onClick(int year, int month, int day) {
                        birthYear = year;
                        birthMonth = month;
                        birthDay = day;
                        // Only the fields and label change here, and nothing is sent until save is
                        // tapped.
                        dateTv.setText(birthYear + "年" + birthMonth + "月" + birthDay + "日");
                        chooseDateDialog.cancel();
                    }
                }).show();
                break;
        }
    }

    private void showPhotoChooser() {
        ArrayList<String> dataList = new ArrayList<>();
        dataList.add("拍照");
        dataList.add("相机选择");
        final ChooseDialog dialog = new ChooseDialog(this, dataList);
        // Index 1 starts ACTION_IMAGE_CAPTURE with request code 1, and any other index starts
        // ACTION_PICK on external images with code 2. onActivityResult switches on these codes.
        dialog.setChoose(1).setListener(new HintListener() {
            @Override
            public void onClick(int index) {
                Intent intent;
                if (index == 1) {
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 1);
                } else {
                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                }
                dialog.cancel();
            }
        }).show();
    }

    @Override
    public int setMainLayout() {
        return R.layout.activity_personal_data;
    }
}
