package app.presenter;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import b.b.i0;

import app.event.RefreshEvent;

import app.model.UserModel;

import app.device.AudioPlayerManager;

import com.talralia.baselibrary.base.BaseApplication;
import com.talralia.baselibrary.http.HttpUtils;
import com.talralia.baselibrary.http.intercepter.Transformer;
import com.talralia.baselibrary.http.subscriber.CommonObserver;
import com.talralia.baselibrary.mvp.contact.IView;
import com.talralia.baselibrary.mvp.presenter.BasePresenter;

import d.a.g0;
import d.a.u0.c_2;
import d.a.x0.o;

import g.a0;

import i.c.a.d_2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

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
     * Codes this presenter sends: 0 failed user load, 1 user info, 2 edit, 3 portrait URL, 4
     * logout. loadConfig uses the caller's code.
     */
    public void loadUserInfo() {
        final IView view = (IView) getView();
        getModel()
                .fetchUserInfo()
                .a(new Transformer().configSchedulers(view.getLoadingView()))
                .a(new CommonObserver<UserBean>() {
                    @Override
                    public void a(UserBean bean) {
                        // The VIP flags and nickname are stored before the view is told. A null
                        // getVipState() throws and skips success.
                        ScConstants.rhythmState = bean.getVipState().isRhythmState();
                        ScConstants.tenorState = bean.getVipState().isTenorState();
                        ScConstants.nickName = bean.getNickname();
                        view.success(1, bean);
                    }

                    @Override
                    public void doOnError(int errorCode, @i0 String errorDesc) {
                        view.showToast(errorDesc);
                        // On error the view gets a toast and then success(0, ""), so code 0 marks
                        // a failed load.
                        view.success(0, "");
                    }

                    @Override
                    public void doOnSubscribe(@d_2 c_2 d2) {
                        UserPresenter.this.add(d2);
                    }

                    @Override
                    @d_2
                    public IView getView() {
                        return view;
                    }
                });
    }

    public void uploadPortrait(String image) {
        // The image string is sent unchanged as the body, labelled "image/png".
        g.g0 body = g.g0.a(a0.b("image/png"), image);
        final IView view = (IView) getView();
        HttpUtils.Companion.upload("open/center/uploadPortrait", body)
                .a(new Transformer().configSchedulers(view.getLoadingView()))
                .a(new CommonObserver<String>() {
                    @Override
                    public void a(String string) {
                        try {
                            // A reply that is not JSON is only logged. No event is posted and the
                            // view gets no success call.
                            JSONObject object = new JSONObject(string);
                            //发送消息
                            RefreshEvent event = new RefreshEvent();
                            event.setData(event.userAction);
                            // The event goes out before the view is told. optString gives "" when
                            // the reply has no "url" key.
                            i.a.a.c_2.f().c(event);
                            view.success(3, object.optString("url"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void doOnError(int errorCode, @i0 String errorDesc) {
                        view.showToast(errorDesc);
                    }

                    @Override
                    public void doOnSubscribe(@d_2 c_2 d2) {
                        UserPresenter.this.add(d2);
                    }

                    @Override
                    @d_2
                    public IView getView() {
                        return view;
                    }
                });
    }

    public void editUser(HashMap<String, Object> params) {
        final IView view = (IView) getView();
        HttpUtils.Companion.post("open/center/editUser", params)
                .a(new Transformer().configSchedulers(view.getLoadingView()))
                .a(new CommonObserver<String>() {
                    @Override
                    public void a(String string) {
                        // The raw response text is passed on unparsed.
                        view.success(2, string);
                    }

                    @Override
                    public void doOnError(int errorCode, @i0 String errorDesc) {
                        view.showToast(errorDesc);
                    }

                    @Override
                    public void doOnSubscribe(@d_2 c_2 d2) {
                        UserPresenter.this.add(d2);
                    }

                    @Override
                    @d_2
                    public IView getView() {
                        return view;
                    }
                });
    }

    public void loadConfig(final int messageCode) {
        final IView view = (IView) getView();
        getModel()
                .fetchConfig()
                .a(new Transformer().configSchedulers(view.getLoadingView()))
                .c(d.a.e1.b_2.b())
                .o(new o<ConfigBean, g0<ConfigBean>>() {
                    @Override
                    public g0<ConfigBean> apply(final ConfigBean configBean) {
                        {
                            // These are the same statics MainPresenter.loadConfig sets, plus the
                            // two music URLs the players below need.
                            ScConstants.newListUrl = configBean.getNewListUrl();
                            ScConstants.piracyUrl = configBean.getPrivacyUrl();
                            ScConstants.registerUrl = configBean.getRegistUrl();
                            ScConstants.taobaoUrl = configBean.getTaobaoUrl();
                            ScConstants.shareDownUrl = configBean.getShareDownUrl();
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
                            // Playback starts 1000 ms later at volume 0.2. new Handler() needs a
                            // Looper on the thread running this step, or it throws.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    float volume = 0.2f;
                                    AudioPlayerManager.getInstance().playLooped("BG_MUSIC_URL", volume, true);
                                }
                            }, 1000);
                            // The music stream is set to its own current level, so the volume does
                            // not change.
                            AudioManager mAudioManager = (AudioManager) BaseApplication.Companion.getInstance()
                                    .getSystemService(Context.AUDIO_SERVICE);
                            //第三个参数设为0，表示不开启各种调音UI
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                    mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
                            // The inner source hands the same bean to its observer, then
                            // completes. The view therefore gets one value, after the side effects
                            // above.
                            return new g0<ConfigBean>() {
                                @Override
                                public void a(d.a.i0<? super ConfigBean> observer) {
                                    observer.a(configBean);
                                    observer.onComplete();
                                }
                            };
                        }
                    }
                })
                .a(d.a.s0.d.a_2.a())
                .a(new CommonObserver<ConfigBean>() {
                    @Override
                    public void a(ConfigBean configBean) {
                        view.success(messageCode, configBean);
                    }

                    @Override
                    public void doOnError(int errorCode, @i0 String errorDesc) {
                        view.showToast(errorDesc);
                    }

                    @Override
                    public void doOnSubscribe(@d_2 c_2 d2) {
                        UserPresenter.this.add(d2);
                    }

                    @Override
                    @d_2
                    public IView getView() {
                        return view;
                    }
                });
    }

    public void logout() {
        final IView view = (IView) getView();
        HttpUtils.Companion.get("open/user/logout")
                .a(new Transformer().configSchedulers(view.getLoadingView()))
                .a(new CommonObserver<String>() {
                    @Override
                    public void a(String string) {
                        // The raw response text is passed on with code 4.
                        view.success(4, string);
                    }

                    @Override
                    public void doOnError(int errorCode, @i0 String errorDesc) {
                        view.showToast(errorDesc);
                    }

                    @Override
                    public void doOnSubscribe(@d_2 c_2 d2) {
                        UserPresenter.this.add(d2);
                    }

                    @Override
                    @d_2
                    public IView getView() {
                        return view;
                    }
                });
    }
}
