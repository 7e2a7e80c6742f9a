/*
 * Shows the user's profile page. init wires the rows and buttons to onClick, fills in the version
 * and kf text, asks the presenter to load user info, and registers on EventBus. When success
 * reports code 1, the page stores the UserBean and its two VIP flags and uses them to set the
 * avatar, nickname, VIP icons, and the purchase-record and bind-phone rows. onClick passes the
 * stored flags and user on to the activation, purchase and personal-data screens. Logout success
 * (code 4) clears the saved authorization, posts REFRESH_LOGIN and closes the page; a REFRESH_USER
 * event reloads the user info.
 */
package mibedex.yinji100.app.user.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.device.DeviceInfo;
import app.device.SpUtils;
import app.model.UserModel;
import app.ixlevio.TrainNavigator;
import app.presenter.UserPresenter;
import app.event.RefreshEvent;

import com.talralia.baselibrary.base.BaseApplication;
import com.talralia.baselibrary.mvp.view.BaseActivity;
import com.talralia.baselibrary.widget.CircleImageView;
import com.talralia.baselibrary.widget.HintDialog;
import com.talralia.baselibrary.widget.HintListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import org.greenrobot.eventbus.ThreadMode;

import mibedex.yinji100.app.R;
import mibedex.yinji100.app.ScConstants;
import mibedex.yinji100.app.home.bean.UserBean;
import mibedex.yinji100.app.home.view.HonorsActivity;

/**
 * 我的页面
 */
public class MyActivity extends BaseActivity<MyActivity, UserPresenter<MyActivity>, UserModel> implements View.OnClickListener {

    @Override
    public void init() {
        findViewById(R.id.my_back_iv).setOnClickListener(this);
        bindPhoneLayout = findViewById(R.id.my_bind_phone_rl);
        bindPhoneLayout.setOnClickListener(this);
        vipBuyRecordLayout = findViewById(R.id.my_vip_buy_record_rl);
        vipBuyRecordLayout.setOnClickListener(this);
        findViewById(R.id.my_jhmjh_iv).setOnClickListener(this);
        findViewById(R.id.my_question_rl).setOnClickListener(this);
        findViewById(R.id.my_vip_iv).setOnClickListener(this);
        findViewById(R.id.my_log_off_iv).setOnClickListener(this);
        findViewById(R.id.my_modify_pwd_rl).setOnClickListener(this);
        findViewById(R.id.my_share_rl).setOnClickListener(this);
        honorsIcon = findViewById(R.id.my_wdcj_iv);
        honorsIcon.setOnClickListener(this);
        avatarView = findViewById(R.id.my_head_iv);
        avatarView.setOnClickListener(this);
        nameText = findViewById(R.id.my_name_tv);
        rhythmIcon = findViewById(R.id.my_vip_rhythm_iv);
        tenorIcon = findViewById(R.id.my_vip_tenor_iv);
        TextView version = findViewById(R.id.my_version_tv);
        TextView kf = findViewById(R.id.my_kf_tv);
        version.setText(DeviceInfo.INSTANCE.getVersionName(this));
        // The layout's kf text is kept when ScConstants.kf is empty and replaced otherwise.
        if (!TextUtils.isEmpty(ScConstants.kf)) {
            kf.setText(ScConstants.kf);
        }
        kf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取剪切板管理器
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 设置内容到剪切板
                cm.setText(ScConstants.kf);
                showToast("复制成功");
            }
        });
        getP().loadUserInfo();
        EventBus.getDefault().register(this);
    }

    public CircleImageView avatarView;

    public TextView nameText;

    public ImageView rhythmIcon;

    public ImageView tenorIcon;

    public ImageView honorsIcon;

    public RelativeLayout vipBuyRecordLayout;

    public RelativeLayout bindPhoneLayout;

    @Override
    public int setMainLayout() {
        return R.layout.activity_my;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.my_jhmjh_iv:
                intent = new Intent(this, ActivationCodeActivity.class);
                // rhythmState and tenorState stay false until code 1 arrives, so a tap before the
                // user info loads passes false for both.
                intent.putExtra("rhythmState", rhythmState);
                intent.putExtra("tenorState", tenorState);
                startActivity(intent);
                break;
            case R.id.my_wdcj_iv:
                intent = new Intent(this, HonorsActivity.class);
                startActivity(intent);
                break;
            case R.id.my_question_rl:
                intent = new Intent(this, ProblemsActivity.class);
                startActivity(intent);
                break;
            case R.id.my_vip_buy_record_rl:
                intent = new Intent(this, BuyRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.my_vip_iv:
                // With both VIP flags set, a dialog with buy_hint6 and a single dismiss button is
                // shown instead of BuyActivity; if either flag is unset, BuyActivity opens with
                // both flags.
                if (rhythmState && tenorState) {
                    HintDialog dialog = new HintDialog(this);
                    dialog.setContent(R.string.buy_hint6).setBtn(R.mipmap.user_qdl).setListener(new HintListener() {
                        @Override
                        public void onClick(int what) {
                            dialog.cancel();
                        }
                    }).show();
                } else {
                    intent = new Intent(this, BuyActivity.class);
                    intent.putExtra("rhythmState", rhythmState);
                    intent.putExtra("tenorState", tenorState);
                    startActivity(intent);
                }
                break;
            case R.id.my_back_iv:
                finish();
                break;
            case R.id.my_head_iv:
                intent = new Intent(this, PersonalDataActivity.class);
                // user is null until the first code 1 result, so tapping the avatar before then
                // sends a null data extra.
                intent.putExtra("data", user);
                startActivity(intent);
                break;
            case R.id.my_modify_pwd_rl:
                intent = new Intent(this, ModifyPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.my_bind_phone_rl:
                intent = new Intent(this, BindPhoneActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.my_log_off_iv:
                // Only requests the logout; the local cleanup happens in success when code 4 comes
                // back.
                getP().logout();
                break;
            case R.id.my_share_rl:
                TrainNavigator.shareDownload(this);
                break;
        }
    }

    @NotNull
    @Override
    public UserPresenter<MyActivity> createPresenter() {
        return new UserPresenter<>();
    }

    /**
     * Both flags are set from user.getVipState() in success and read by onClick.
     */
    public boolean rhythmState;

    public boolean tenorState;

    public UserBean user;

    @Override
    public <T> void success(int what, T data) {
       if (what == 1) {
           user = (UserBean) data;
           String url = user.getAvatar();
           // Glide shows home_yk while loading, on a load error, and as the fallback when url is
           // null.
           RequestOptions options = new RequestOptions().placeholder(R.mipmap.home_yk).error(R.mipmap.home_yk).fallback(R.mipmap.home_yk);
           Glide.with(this).load(url).apply(options).into(avatarView);
           nameText.setText(user.getNickname());
           rhythmState = user.getVipState().isRhythmState();
           tenorState = user.getVipState().isTenorState();
           // The VIP icons are only ever made visible here, starting from their layout visibility.
           // The purchase-record row shows when at least one flag is set, and the bind-phone row
           // shows only when the mobile number is empty.
           if (rhythmState) {
               rhythmIcon.setVisibility(View.VISIBLE);
           }
           if (tenorState) {
               tenorIcon.setVisibility(View.VISIBLE);
           }
           if (!rhythmState && !tenorState) {
               vipBuyRecordLayout.setVisibility(View.GONE);
           } else {
               vipBuyRecordLayout.setVisibility(View.VISIBLE);
           }
           if (TextUtils.isEmpty(user.getMobile())) {
               bindPhoneLayout.setVisibility(View.VISIBLE);
           } else {
               bindPhoneLayout.setVisibility(View.GONE);
           }
       } else if (what == 4) {
           // The saved authorization is removed and the request setup is reset with null before
           // REFRESH_LOGIN is posted, so the session is cleared before both login screens react to
           // the event and finish.
           SpUtils.remove("authorization");
           BaseApplication.Companion.getInstance().initRequest(null);
           // 账号登出以后，通知主页面
           RefreshEvent event = new RefreshEvent();
           event.setData("REFRESH_LOGIN");
           EventBus.getDefault().post(event);
           finish();
       }
    }

    @Override
    public void toLogin() {
        // Opens FastLoginActivity and finishes this page, so the profile is not left behind it on
        // the back stack.
        startActivity(new Intent(this, FastLoginActivity.class));
        finish();
    }

    /**
     * 接收处理方法
     * @param refreshEvent event事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent refreshEvent){
        // REFRESH_USER repeats the loadUserInfo call from init, so the page is refilled through
        // success code 1; other values are ignored.
        switch (refreshEvent.getData()) {
            case "REFRESH_USER":
                getP().loadUserInfo();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration at the end of init.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
