/*
 * Presenter for the user centre. It loads user info and config through UserModel, and uploads a
 * portrait, edits the profile and logs out through HttpUtils directly. Results reach the attached
 * IView as success(code, data): code 1 is user info, 2 is an edit, 3 is the uploaded portrait URL,
 * 4 is logout, and config uses the caller's code. Errors show a toast. Each subscription's
 * Disposable is added to the presenter. Successful user-info and config loads also write static
 * ScConstants fields, and a config load starts background music.
 */
package app.presenter;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import androidx.annotation.Nullable;

import app.event.RefreshEvent;

import app.model.UserModel;

import app.device.AudioPlayerManager;

import com.talralia.baselibrary.base.BaseApplication;
import com.talralia.baselibrary.http.HttpUtils;
import com.talralia.baselibrary.http.intercepter.Transformer;
import com.talralia.baselibrary.http.subscriber.CommonObserver;
import com.talralia.baselibrary.mvp.contact.IView;
import com.talralia.baselibrary.mvp.presenter.BasePresenter;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

import mibedex.yinji100.app.ScConstants;
import mibedex.yinji100.app.home.bean.ConfigBean;
import mibedex.yinji100.app.home.bean.UserBean;

/**
 * 描述：用户中介
 */
public class UserPresenter<T> extends BasePresenter<T, UserModel> {
    public UserPresenter() {
    }

    @Override
    public UserModel createModel() {
        return new UserModel();
    }

    /**
     * On success, the two VIP flags and the nickname are cached in ScConstants before code 1 is
     * sent, so the view's callback sees current values.
     */
    public void loadUserInfo() {
        final IView view = (IView) getView();
        getModel()
                .fetchUserInfo()
                .compose(new Transformer().configSchedulers(view.getLoadingView()))
                .subscribe(new CommonObserver<UserBean>() {
                    @Override
                    public void onSuccess(UserBean bean) {
                        // getVipState() is used directly, so the user response must include a VIP
                        // state block.
                        ScConstants.rhythmState = bean.getVipState().isRhythmState();
                        ScConstants.tenorState = bean.getVipState().isTenorState();
                        ScConstants.nickName = bean.getNickname();
                        view.success(1, bean);
                    }

                    @Override
                    public void doOnError(int errorCode, @Nullable String errorDesc) {
                        view.showToast(errorDesc);
                        // After the toast, success is still called with code 0 and an empty
                        // string, so the view gets a callback on failure as well as on success.
                        view.success(0, "");
                    }

                    @Override
                    public void doOnSubscribe(@NotNull Disposable d) {
                        UserPresenter.this.add(d);
                    }

                    @Override
                    @NotNull
                    public IView getView() {
                        return view;
                    }
                });
    }

    /**
     * The image argument is a file path, not image data.
     */
    public void uploadPortrait(String image) {
        // The file at the image path is sent as the body, labelled "image/png".
        RequestBody body = RequestBody.create(MediaType.parse("image/png"), new File(image));
        final IView view = (IView) getView();
        HttpUtils.Companion.upload("open/center/uploadPortrait", body)
                .compose(new Transformer().configSchedulers(view.getLoadingView()))
                .subscribe(new CommonObserver<String>() {
                    @Override
                    public void onSuccess(String string) {
                        // The response must parse as a JSON object. If it does not, the stack
                        // trace is printed and the view gets neither a success nor a toast.
                        try {
                            JSONObject object = new JSONObject(string);
                            //发送消息
                            RefreshEvent event = new RefreshEvent();
                            // A RefreshEvent carrying userAction is posted on the default EventBus
                            // before the view is told, so other subscribers learn of the new
                            // portrait too.
                            event.setData(event.userAction);
                            EventBus.getDefault().post(event);
                            // optString yields an empty string when the response has no url key.
                            view.success(3, object.optString("url"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void doOnError(int errorCode, @Nullable String errorDesc) {
                        view.showToast(errorDesc);
                    }

                    @Override
                    public void doOnSubscribe(@NotNull Disposable d) {
                        UserPresenter.this.add(d);
                    }

                    @Override
                    @NotNull
                    public IView getView() {
                        return view;
                    }
                });
    }

    /**
     * params is posted as given, and the raw response string goes back to the view under code 2.
     */
    public void editUser(HashMap<String, Object> params) {
        final IView view = (IView) getView();
        HttpUtils.Companion.post("open/center/editUser", params)
                .compose(new Transformer().configSchedulers(view.getLoadingView()))
                .subscribe(new CommonObserver<String>() {
                    @Override
                    public void onSuccess(String string) {
                        view.success(2, string);
                    }

                    @Override
                    public void doOnError(int errorCode, @Nullable String errorDesc) {
                        view.showToast(errorDesc);
                    }

                    @Override
                    public void doOnSubscribe(@NotNull Disposable d) {
                        UserPresenter.this.add(d);
                    }

                    @Override
                    @NotNull
                    public IView getView() {
                        return view;
                    }
                });
    }

    /**
     * Order of the chain: fetch the config, apply Transformer's schedulers, then subscribeOn(io).
     * flatMap stores the config and starts the audio as side effects, then re-emits the same bean.
     * observeOn(mainThread) delivers that bean to the observer.
     */
    public void loadConfig(final int messageCode) {
        final IView view = (IView) getView();
        getModel()
                .fetchConfig()
                .compose(new Transformer().configSchedulers(view.getLoadingView()))
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<ConfigBean, ObservableSource<ConfigBean>>() {
                    @Override
                    public ObservableSource<ConfigBean> apply(final ConfigBean configBean) {
                        {
                            ScConstants.newListUrl = configBean.getNewListUrl();
                            ScConstants.privacyUrl = configBean.getPrivacyUrl();
                            ScConstants.registerUrl = configBean.getRegistUrl();
                            ScConstants.taobaoUrl = configBean.getTaobaoUrl();
                            ScConstants.shareDownUrl = configBean.getShareDownUrl();
                            // Only this loadConfig stores the background and button music URLs.
                            // They feed the two loadPlayer calls below.
                            ScConstants.bgMusicUrl = configBean.getBgMusicUrl();
                            ScConstants.buttonMusicUrl = configBean.getButtonMusicUrl();
                            ScConstants.kf = configBean.getKf();
                            //下载分享链接
                            ConfigBean.DownloadShareConfBean downloadShareBean = configBean.getDownloadShareConf();
                            ScConstants.downloadShareTitle = downloadShareBean.getTitle();
                            ScConstants.downloadShareDescription = downloadShareBean.getDescription();
                            ScConstants.downloadShareIcon = downloadShareBean.getIconUrl();
                            //勋章分享设置
                            ConfigBean.HonorShareConfBean honorShareBean = configBean.getHonorShareConf();
                            ScConstants.honorShareTitle = honorShareBean.getTitle();
                            ScConstants.honorShareDescription = honorShareBean.getDescription();
                            ScConstants.honorShareIcon = honorShareBean.getIconUrl();
                            //播放音乐
                            AudioPlayerManager.getInstance().loadPlayer("BG_MUSIC_URL", ScConstants.bgMusicUrl);
                            AudioPlayerManager.getInstance().loadPlayer("BUTTON_MUSIC_URL", ScConstants.buttonMusicUrl);
                            // new Handler() binds to the Looper of whichever thread runs this
                            // function. The background track starts looping 1000 ms later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The looped background track plays at a fixed volume of 0.2.
                                    float volume = 0.2f;
                                    AudioPlayerManager.getInstance().playLooped("BG_MUSIC_URL", volume, true);
                                }
                            }, 1000);
                            // Sets the music stream to its own current level, so the level itself
                            // does not change.
                            AudioManager mAudioManager = (AudioManager) BaseApplication.Companion.getInstance()
                                    .getSystemService(Context.AUDIO_SERVICE);
                            //第三个参数设为0，表示不开启各种调音UI
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                    mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
                            // Wraps the same bean in a source that emits it once and completes, so
                            // onSuccess receives exactly the config that was stored above.
                            return new ObservableSource<ConfigBean>() {
                                @Override
                                public void subscribe(io.reactivex.Observer<? super ConfigBean> observer) {
                                    observer.onNext(configBean);
                                    observer.onComplete();
                                }
                            };
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<ConfigBean>() {
                    @Override
                    public void onSuccess(ConfigBean configBean) {
                        view.success(messageCode, configBean);
                    }

                    @Override
                    public void doOnError(int errorCode, @Nullable String errorDesc) {
                        view.showToast(errorDesc);
                    }

                    @Override
                    public void doOnSubscribe(@NotNull Disposable d) {
                        UserPresenter.this.add(d);
                    }

                    @Override
                    @NotNull
                    public IView getView() {
                        return view;
                    }
                });
    }

    /**
     * This GET passes no bean class, and the raw response string reaches the view under code 4.
     */
    public void logout() {
        final IView view = (IView) getView();
        HttpUtils.Companion.get("open/user/logout")
                .compose(new Transformer().configSchedulers(view.getLoadingView()))
                .subscribe(new CommonObserver<String>() {
                    @Override
                    public void onSuccess(String string) {
                        view.success(4, string);
                    }

                    @Override
                    public void doOnError(int errorCode, @Nullable String errorDesc) {
                        view.showToast(errorDesc);
                    }

                    @Override
                    public void doOnSubscribe(@NotNull Disposable d) {
                        UserPresenter.this.add(d);
                    }

                    @Override
                    @NotNull
                    public IView getView() {
                        return view;
                    }
                });
    }
}
