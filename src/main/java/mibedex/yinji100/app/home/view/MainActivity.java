/*
 * Home screen that routes the user to training, achievements, purchase, profile, articles, FAQ and
 * sharing. init wires the clicks, asks the presenter for config code 3 and for user info,
 * registers for EventBus refresh events, shows the privacy notice if it was never agreed to, and
 * requests storage permissions. success type 1 fills the avatar, the unlocked flags, the honor
 * icons and isVisitor from a UserBean. onClick reads those fields and BaseConstants.IS_LOGIN to
 * pick a target screen or show a dialog instead. Refresh events reset the icons and may reload the
 * user, and onDestroy unregisters and releases the background music.
 */
package mibedex.yinji100.app.home.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import com.talralia.baselibrary.base.BaseConstants;
import com.talralia.baselibrary.mvp.view.BaseActivity;
import com.talralia.baselibrary.widget.HintDialog;
import com.talralia.baselibrary.widget.HintListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.device.AudioPlayerManager;
import app.device.SpUtils;
import app.event.RefreshEvent;
import app.model.UserModel;
import app.presenter.UserPresenter;
import app.ixlevio.TrainNavigator;
import app.privacy.dialog.PrivacyHintDialog;

import mibedex.yinji100.app.R;
import mibedex.yinji100.app.ScConstants;
import mibedex.yinji100.app.home.bean.UserBean;
import mibedex.yinji100.app.train.view.RhythmActivity;
import mibedex.yinji100.app.train.view.TenorActivity;
import mibedex.yinji100.app.user.view.BindPhoneActivity;
import mibedex.yinji100.app.user.view.BuyActivity;
import mibedex.yinji100.app.user.view.FastLoginActivity;
import mibedex.yinji100.app.user.view.MyActivity;
import mibedex.yinji100.app.user.view.ProblemsActivity;

/**
 * 用途：首页
 */
public class MainActivity extends BaseActivity<MainActivity, UserPresenter<MainActivity>, UserModel>
        implements View.OnClickListener {

    public ImageView avatarImage; //头像

    public ImageView rhythmButtonImage; //节奏训练按钮
    public ImageView tenorButtonImage; //旋律训练按钮

    public ImageView rhythmHonorImage; //节奏成就按钮
    public ImageView tenorHonorImage; //旋律成就按钮

    public ImageView rhythmHintImage;//无限制--未登录提示
    public ImageView tenorHintImage;//未登录提示

    /**
     * Set only by success type 1: true when the user's mobile is empty. It is passed to both
     * training screens and sends an avatar tap to phone binding.
     */
    public boolean isVisitor;//是否是游客
    /**
     * Both unlocked flags start false and are set only by success type 1. When both are true, the
     * buy button shows a notice instead of opening the purchase screen.
     */
    public boolean rhythmUnlocked;//节奏开始状态 true：开启 false：未开启--购买界面
    public boolean tenorUnlocked;//旋律开始状态 true：开启 false：未开启

    /**
     * Starts false and is set true only by onClick, just before the login prompt. getHintView
     * hands it to the dialog's setCanShow.
     */
    public boolean hintEnabled = false;//未登录提示状态

    /**
     * Each call takes the base class dialog and applies the current hintEnabled to it, so the flag
     * must be set before the call that shows the dialog.
     */
    @Override
    public HintDialog getHintView() {
        HintDialog hintView = super.getHintView();
        hintView.setCanShow(hintEnabled);
        return hintView;
    }

    @NotNull
    @Override
    public UserPresenter<MainActivity> createPresenter() {
        return new UserPresenter<>();
    }

    @Override
    public int setMainLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void init() {
        avatarImage = findViewById(R.id.home_user_iv);

        rhythmHonorImage = findViewById(R.id.home_rhythm_iv);
        tenorHonorImage = findViewById(R.id.home_tenor_iv);

        rhythmButtonImage = findViewById(R.id.home_rhythm_btn_iv);
        tenorButtonImage = findViewById(R.id.home_tenor_btn_iv);

        rhythmHintImage = findViewById(R.id.home_rhythm_hint_iv);
        tenorHintImage = findViewById(R.id.home_tenor_hint_iv);

        rhythmHintImage.setOnClickListener(this);
        tenorHintImage.setOnClickListener(this);
        rhythmHonorImage.setOnClickListener(this);
        tenorHonorImage.setOnClickListener(this);

        avatarImage.setOnClickListener(this);

        tenorButtonImage.setOnClickListener(this);
        rhythmButtonImage.setOnClickListener(this);

        findViewById(R.id.home_buy_iv).setOnClickListener(this);
        findViewById(R.id.home_problem_iv).setOnClickListener(this);
        findViewById(R.id.home_info_iv).setOnClickListener(this);
        findViewById(R.id.home_share_iv).setOnClickListener(this);

        // Both replies come back through success, config as its code and user info as type 1.
        getP().loadConfig(3);
        getP().loadUserInfo();

        //注册Eventbus收听
        EventBus.getDefault().register(this);

        // The privacy notice shows until it is agreed once; disagreeing leaves the app.
        if (TextUtils.isEmpty(SpUtils.getString("privacy"))) {
            final PrivacyHintDialog privacyDialog = new PrivacyHintDialog(this);
            privacyDialog.setListener(new HintListener() {
                @Override
                public void onClick(int i) {
                    privacyDialog.dismiss();
                    // Button 1 stores the agreement, so the dialog is skipped on later launches.
                    // Any other button closes the activity.
                    if (i == 1) {
                        SpUtils.putString("privacy", "agreed");
                    } else {
                        finish();
                    }
                }
            }).show();
        }

        requestStoragePermission();
    }

    /**
     * Asks for read and write external storage. The rationale step continues the request at once
     * with no explanation, and a grant does nothing more. On a denial, it opens the system
     * settings if a permission is marked as always denied, and otherwise shows a toast.
     */
    private void requestStoragePermission() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        AndPermission.with(this).permission(permissions)
                .rationale(new Rationale() {
                    @Override
                    public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                        executor.execute();
                    }
                })
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {

                    }
                }).onDenied(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                if (AndPermission.hasAlwaysDeniedPermission(MainActivity.this, permissions)) {
                    AndPermission.permissionSetting(MainActivity.this).execute();
                } else {
                    showToast("用户拒绝权限");
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Every case that reaches startActivity has set intent. Cases that show a dialog, share,
        // or match no view return first.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.home_rhythm_btn_iv: //进入节奏训练
            case R.id.home_rhythm_hint_iv://上层无限制--未登录提示
                // A user who is not logged in gets the hint dialog instead of the training screen,
                // and its button sends them to login.
                if (!BaseConstants.IS_LOGIN) {
                    // Set before getHintView so the returned dialog may show.
                    hintEnabled = true;
                    getHintView()
                            .setListener(new HintListener() {
                                @Override
                                public void onClick(int i) {
                                    getHintView().cancel();
                                    toLogin();
                                }
                            }).show();
                    return;
                }
                intent = new Intent(this, RhythmActivity.class);
                intent.putExtra("isVisitor", isVisitor);
                break;
            case R.id.home_tenor_btn_iv: //进入训练旋律
            case R.id.home_tenor_hint_iv://上层无限制--未登录提示
                if (!BaseConstants.IS_LOGIN) {
                    hintEnabled = true;
                    getHintView().setListener(new HintListener() {
                        @Override
                        public void onClick(int i) {
                            getHintView().cancel();
                            toLogin();
                        }
                    }).show();
                    return;
                }
                intent = new Intent(this, TenorActivity.class);
                intent.putExtra("isVisitor", isVisitor);
                break;

            case R.id.home_user_iv: //我的信息
                // Not logged in goes to login. A visitor (no mobile) goes to phone binding with
                // type 1. Anyone else goes to the profile screen.
                if (!BaseConstants.IS_LOGIN) {
                    intent = new Intent(this, FastLoginActivity.class);
                } else if (isVisitor) { //游客;提示去绑定
                    intent = new Intent(this, BindPhoneActivity.class);
                    intent.putExtra("type", 1);
                } else {
                    intent = new Intent(this, MyActivity.class);
                }
                break;

            case R.id.home_rhythm_iv:
                // The type extra picks which kind HonorsActivity opens on.
                intent = new Intent(this, HonorsActivity.class);
                intent.putExtra("type", "rhythm");
                break;
            case R.id.home_tenor_iv:
                intent = new Intent(this, HonorsActivity.class);
                intent.putExtra("type", "tenor");
                break;

            case R.id.home_info_iv: //最新文章
                // While the URL is unknown, this tap only requests config with code 2. Success with
                // type 2 opens the page from ScConstants.newListUrl.
                if (TextUtils.isEmpty(ScConstants.newListUrl)) {
                    getP().loadConfig(2);
                    return;
                }
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", ScConstants.newListUrl);
                intent.putExtra("type", 0);
                break;

            case R.id.home_problem_iv: //常见问题
                intent = new Intent(this, ProblemsActivity.class);
                break;
            case R.id.home_buy_iv: //购买
                if (!BaseConstants.IS_LOGIN) {
                    intent = new Intent(this, FastLoginActivity.class);
                } else {
                    // With both kinds unlocked, a notice is shown and nothing opens. Otherwise
                    // both flags are passed to the purchase screen.
                    if (rhythmUnlocked && tenorUnlocked) {
                        final HintDialog dialog = new HintDialog(this);
                        dialog.setContent(R.string.buy_hint6)
                                .setBtn(R.mipmap.user_qdl)
                                .setListener(new HintListener() {
                                    @Override
                                    public void onClick(int i) {
                                        dialog.cancel();
                                    }
                                }).show();
                        return;
                    }
                    intent = new Intent(this, BuyActivity.class);
                    intent.putExtra("rhythmState", rhythmUnlocked);
                    intent.putExtra("tenorState", tenorUnlocked);
                }

                break;
            case R.id.home_share_iv: //分享
                // Returns rather than breaking, because sharing starts no activity here.
                TrainNavigator.shareDownload(this);
                return;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Undoes the EventBus registration from init, so this activity gets no more events, and
     * releases the background music player.
     */
    @Override
    public void onDestroy() {
        //停止Eventbus收听
        EventBus.getDefault().unregister(this);
        //停止背景音乐
        AudioPlayerManager.getInstance().releaseBgMusic();
        super.onDestroy();
    }

    //EventBus接收消息事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        // REFRESH_LOGIN and REFRESH_USER reset the icons and reload the user, so success type 1
        // can redraw them. REFRESH_MAIN only resets, leaving the defaults until something sets the
        // images again.
        if (event.getData().equals("REFRESH_LOGIN")//登录/退出登录(清空成就信息)
                || event.getData().equals("REFRESH_USER")//重新绑定/修改手机号
                ) {
            resetHonorImages();
            getP().loadUserInfo();
        } else if (event.getData().equals("REFRESH_MAIN")) {//主界面成就更进
            resetHonorImages();
        }

    }

    /**
     * 重置所有成就图片--清空登录数据
     */
    private void resetHonorImages() {
        // Only images change here. The unlocked flags and isVisitor keep their last values.
        avatarImage.setImageResource(R.mipmap.home_yk);

        rhythmHintImage.setImageResource(R.mipmap.home_mfsy);
        rhythmHonorImage.setImageResource(R.mipmap.home_cj_unknow);

        tenorHonorImage.setImageResource(R.mipmap.home_cj_unknow);
        tenorHintImage.setImageResource(R.mipmap.home_mfsy);
    }

    @Override
    public <T> void success(int type, T data) {
        if (type == 1) {
            UserBean bean = (UserBean) data;
            String url = bean.getAvatar();//头像

            // The same default serves as placeholder, error and fallback image, so a null or
            // failing avatar URL still shows it.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.home_yk)//默认图
                    .error(R.mipmap.home_yk)//加载错误图
                    .fallback(R.mipmap.home_yk);//回调图
            Glide.with(this).load(url).apply(options).into(avatarImage);


            //节奏
            rhythmUnlocked = bean.getVipState().isRhythmState();
            // A locked kind leaves its icon and hint image untouched, so they keep whatever was
            // last set.
            if (rhythmUnlocked) {
                RequestOptions rhythmHonorOptions = new RequestOptions()
                        .placeholder(R.mipmap.home_cj_unknow)//默认图
                        .error(R.mipmap.home_cj_unknow)//加载错误图
                        .fallback(R.mipmap.home_cj_unknow);//回调图
                //还原默认图
                // Reset before the load, which may set a cached icon at once.
                rhythmHonorImage.setImageResource(R.mipmap.home_cj_unknow);
                // Without an honor object, the icon stays at the default that was just set.
                if (bean.getVipState().getRhythmHonor() != null) {
                    Glide.with(this).load(bean.getVipState()
                            .getRhythmHonor().getOkicon())
                            .apply(rhythmHonorOptions)
                            .into(rhythmHonorImage);
                }

                rhythmHintImage.setImageResource(R.mipmap.home_ksxla);
            }

            //旋律
            tenorUnlocked = bean.getVipState().isTenorState();
            if (tenorUnlocked) {
                RequestOptions tenorHonorOptions = new RequestOptions()
                        .placeholder(R.mipmap.home_cj_unknow)//默认图
                        .error(R.mipmap.home_cj_unknow)//加载错误图
                        .fallback(R.mipmap.home_cj_unknow);//回调图
                //还原默认图
                tenorHonorImage.setImageResource(R.mipmap.home_cj_unknow);
                if (bean.getVipState().getTenorHonor() != null) {
                    Glide.with(this).load(bean.getVipState()
                            .getTenorHonor().getOkicon())
                            .apply(tenorHonorOptions)
                            .into(tenorHonorImage);
                }
                tenorHintImage.setImageResource(R.mipmap.home_ksxlb);
            }

            //登录时为游客则提示绑定  登陆时：为null为游客 不为null绑定
            if (TextUtils.isEmpty(bean.getMobile())) {
                isVisitor = true;
            } else {
                isVisitor = false;
            }
        } else if (type == 2) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", ScConstants.newListUrl);
            intent.putExtra("type", 0);
            startActivity(intent);
        } else if (type == 4) {
            // Shares the download link, as the share button does.
            TrainNavigator.shareDownload(this);
        } else if (type == 0) {
            resetHonorImages();
        }
    }

    @Override
    public void toLogin() {
        // Unlike HonorsActivity.toLogin, this screen stays open under the login screen.
        startActivity(new Intent(this, FastLoginActivity.class));
    }
}
