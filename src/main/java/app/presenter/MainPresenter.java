/*
 * Presenter that fetches honors and app config over HTTP and reports to its IView through
 * success(code, data) or showToast. Each request passes through Transformer's schedulers. Each
 * request's Disposable is added to the presenter when it subscribes, and each observer returns the
 * view that was captured when the call started. loadConfig also copies the config's URLs and share
 * settings into static ScConstants fields before it notifies the view, so later reads of those
 * fields see the newest config.
 */
package app.presenter;

import androidx.annotation.Nullable;

import com.talralia.baselibrary.http.HttpUtils;
import com.talralia.baselibrary.http.intercepter.Transformer;
import com.talralia.baselibrary.http.subscriber.CommonObserver;
import com.talralia.baselibrary.mvp.contact.IView;
import com.talralia.baselibrary.mvp.presenter.BaseSimplePresenter;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

import mibedex.yinji100.app.ScConstants;
import mibedex.yinji100.app.home.bean.ConfigBean;
import mibedex.yinji100.app.home.bean.MyHonorsBean;

public class MainPresenter<T> extends BaseSimplePresenter<T> {
    public MainPresenter() {
    }

    public void loadHonors(final String typeName) {
        final IView view = (IView) getView();
        // With no view attached, no request is made at all.
        if (view == null) return;
        HttpUtils.Companion.get("open/center/myHonors?typename=" + typeName, MyHonorsBean.class)
                .compose(new Transformer().configSchedulers())
                .subscribe(new CommonObserver<MyHonorsBean>() {
                    @Override
                    public void doOnError(int errorCode, @Nullable String errorDesc) {
                        view.showToast(errorDesc);
                    }

                    @Override
                    public void onSuccess(MyHonorsBean myHonorsBean) {
                        // The code is 2 when typeName is "tenor" and 1 for any other value.
                        // Because equals is called on typeName, it must not be null.
                        view.success(typeName.equals("tenor") ? 2 : 1, myHonorsBean);
                    }

                    @Override
                    public void doOnSubscribe(@NotNull Disposable d) {
                        MainPresenter.this.add(d);
                    }

                    @Override
                    public IView getView() {
                        return view;
                    }
                });
    }


    /**
     * The caller picks messageCode, and it comes back unchanged to view.success. The view's
     * loading view is handed to the scheduler transformer.
     */
    public void loadConfig(final int messageCode) {
        final IView view = (IView) getView();
        HttpUtils.Companion.get("open/support/appConfig", ConfigBean.class)
                .compose(new Transformer().configSchedulers(view.getLoadingView()))
                .subscribe(new CommonObserver<ConfigBean>() {
                    @Override
                    public void onSuccess(ConfigBean configBean) {
                        // These static fields are written before view.success, so the view can
                        // read them inside its callback. Unlike UserPresenter.loadConfig, this
                        // method stores no music URLs.
                        ScConstants.newListUrl = configBean.getNewListUrl();
                        ScConstants.privacyUrl = configBean.getPrivacyUrl();
                        ScConstants.registerUrl = configBean.getRegistUrl();
                        ScConstants.taobaoUrl = configBean.getTaobaoUrl();
                        ScConstants.shareDownUrl = configBean.getShareDownUrl();
                        ScConstants.kf = configBean.getKf();
                        //下载分享链接
                        ConfigBean.DownloadShareConfBean downloadShareBean = configBean.getDownloadShareConf();
                        // getDownloadShareConf() and getHonorShareConf() are used directly, so the
                        // response must contain both blocks.
                        ScConstants.downloadShareTitle = downloadShareBean.getTitle();
                        ScConstants.downloadShareDescription = downloadShareBean.getDescription();
                        ScConstants.downloadShareIcon = downloadShareBean.getIconUrl();
                        //勋章分享链接
                        ConfigBean.HonorShareConfBean honorShareBean = configBean.getHonorShareConf();
                        ScConstants.honorShareTitle = honorShareBean.getTitle();
                        ScConstants.honorShareDescription = honorShareBean.getDescription();
                        ScConstants.honorShareIcon = honorShareBean.getIconUrl();
                        view.success(messageCode, configBean);
                    }

                    @Override
                    public void doOnError(int errorCode, @Nullable String errorDesc) {
                        view.showToast(errorDesc);
                    }

                    @Override
                    public void doOnSubscribe(@NotNull Disposable d) {
                        MainPresenter.this.add(d);
                    }

                    @Override
                    @NotNull
                    public IView getView() {
                        return view;
                    }
                });
    }

}
