/*
 * Runs the account flows: sending codes, password and fast login, visitor login, password reset
 * and change, checking and binding a mobile number. Each flow is one POST whose outcome reaches
 * the view as success(code, payload), with codes from the private constants below. Every public
 * method reads the view once, returns silently if none is attached, and registers its Disposable
 * through add. Every error toasts the message and then reports code 0. Login-type responses pass
 * through saveLogin before the view is told, so the token is already installed when the view
 * reacts.
 */
package app.user.presenter;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import app.device.Logger;
import app.device.SpUtils;

import com.talralia.baselibrary.base.BaseApplication;
import com.talralia.baselibrary.http.HttpUtils;
import com.talralia.baselibrary.http.intercepter.Transformer;
import com.talralia.baselibrary.http.subscriber.CommonObserver;
import com.talralia.baselibrary.mvp.contact.IView;
import com.talralia.baselibrary.mvp.presenter.BaseSimplePresenter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.event.RefreshEvent;
import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;
import mibedex.yinji100.app.user.bean.LoginBean;

public class UserPresenter<T> extends BaseSimplePresenter<T> {


    //向服务器发送验证码
    private final int sendCodeResult = 1;
    //登录
    private final int loginResult = 2;
    //快速登录
    private final int fastLoginResult = 3;
    //重置密码
    private final int resetPasswordResult = 4;
    //游客登录
    private final int visitorLoginResult = 5;
    /**
     * Reported after open/center/bindMobile succeeds.
     */
    private final int bindMobileResult = 6;
    /**
     * Reported by hasMobile when the number passes the check chosen by its type argument.
     */
    private final int hasMobileResult = 7;
    /**
     * Reported after open/center/changePassword succeeds.
     */
    private final int changePasswordResult = 8;
    /**
     * Reported by every doOnError.
     */
    private final int errorResult = 0;

    /**
     * The order is fixed: initRequest receives the token, then it is stored under "authorization",
     * then REFRESH_LOGIN is posted. Any listener of that event therefore runs after both steps.
     */
    private void saveLogin(LoginBean data) {
        //把token存本地
        BaseApplication.Companion.getInstance().initRequest(data.getAccessToken());//刷新当前请求头内的token

        String authorization = data.getAccessToken();
        SpUtils.put("authorization", authorization);


        RefreshEvent refreshEvent = new RefreshEvent();
        refreshEvent.setData("REFRESH_LOGIN");
        EventBus.getDefault().post(refreshEvent);
    }



    /**
     * The type argument selects how the server's "bo" flag is read. With 0 the flow always
     * proceeds. With 1 it proceeds only when bo is true. With 2 it proceeds only when bo is false.
     * With any other value the view receives nothing. For example, type 1 with {"bo":true} gives
     * success(7, "").
     */
    public void hasMobile(String mobile,int type) {
        HashMap<String, Object> objectHashMap = new HashMap<>();
        objectHashMap.put("mobile", mobile);

        IView view = (IView) getView();
        //if is null, return
        if (view == null) {
            return;
        }


        // This flow passes the view's loading view to the transformer, as do bindMobile and
        // fastLogin, unlike the other methods here.
        HttpUtils.Companion.post("open/user/hasMobile", objectHashMap)
                .compose(new Transformer<String>().configSchedulers(view.getLoadingView()))
                .subscribe(new CommonObserver<String>() {

                    @Override
                    public void doOnError(int code, @Nullable String err) {
                        Logger.debug("doOnError");
                        view.showToast(err);
                        view.success(errorResult,"");
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optBoolean yields false when "bo" is missing or not a boolean, so a
                            // response without it counts as false.
                            boolean bo = jsonObject.optBoolean("bo");
                            if(type==0){
                                    view.success(hasMobileResult,"");

                            }else if(type==1){
                                if(bo){
                                    view.success(hasMobileResult,"");
                                }else {
                                    // For an unregistered number only the toast is shown, and
                                    // no code is sent.
                                    view.showToast("该手机号未注册");
                                }
                            }else if(type==2){
                               // The check is inverted for type 2: the flow proceeds only when bo
                               // is false. Otherwise it toasts that the number is already bound to
                               // another account.
                               if(!bo){
                                    view.success(hasMobileResult,"");
                                }else {
                                    view.showToast("此手机号已经绑定过其他账号！");
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Logger.debug("success");
                    }

                    @Override
                    public void doOnSubscribe(@NonNull Disposable d) {
                        UserPresenter.this.add(d);
                    }

                    @Override
                    public IView getView() {
                        return view;
                    }
                });

    }



    /**
     * The request body is the caller's map, sent as-is with no local checks.
     */
    public void bindMobile(HashMap<String,Object> objectHashMap) {

        IView view = (IView) getView();
        //if is null, return
        if (view == null) {
            return;
        }

        HttpUtils.Companion.post("open/center/bindMobile", objectHashMap)
                .compose(new Transformer<String>().configSchedulers(view.getLoadingView()))
                .subscribe(new CommonObserver<String>() {

                    @Override
                    public void doOnError(int code, @Nullable String err) {
                        view.showToast(err);
                        view.success(errorResult,"");
                    }

                    @Override
                    public void onSuccess(String response) {
                        // A single RefreshEvent instance is posted twice, first with REFRESH_USER
                        // and then with REFRESH_LOGIN. The view gets code 6 only after both posts.
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setData("REFRESH_USER");
                        EventBus.getDefault().post(refreshEvent);
                        refreshEvent.setData("REFRESH_LOGIN");
                        EventBus.getDefault().post(refreshEvent);

                        view.success(bindMobileResult,"");
                    }

                    @Override
                    public void doOnSubscribe(@NonNull Disposable d) {
                        UserPresenter.this.add(d);

                    }

                    @Override
                    public IView getView() {
                        return view;
                    }
                });

    }



    public void changePassword(HashMap<String,Object> objectHashMap) {
        IView view = (IView) getView();
        //if is null, return
        if (view == null) {
            return;
        }

        // No loading view is passed here, unlike bindMobile.
        HttpUtils.Companion.post("open/center/changePassword", objectHashMap)
                .compose(new Transformer<String>().configSchedulers())
                .subscribe(new CommonObserver<String>() {

                    @Override
                    public void doOnError(int code, @Nullable String err) {
                        view.showToast(err);
                        view.success(errorResult,"");
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The response body is ignored; only code 8 with an empty payload is
                        // reported.
                        view.success(changePasswordResult,"");

                    }

                    @Override
                    public void doOnSubscribe(@NonNull Disposable d) {
                        UserPresenter.this.add(d);

                    }

                    @Override
                    public IView getView() {
                        return view;
                    }
                });

    }

    public void fastLogin(HashMap<String,Object> objectHashMap) {
        IView view = (IView) getView();
        //if is null, return
        if (view == null) {
            return;
        }


        // The response is deserialized straight into LoginBean, so onSuccess can pass it to
        // saveLogin.
        HttpUtils.Companion.post("open/user/fastLogin", objectHashMap,  LoginBean.class)
                .compose(new Transformer<LoginBean>().configSchedulers(view.getLoadingView()))
                .subscribe(new CommonObserver<LoginBean>() {

                    @Override
                    public void doOnError(int code, @Nullable String err) {
                        view.showToast(err);
                        view.success(errorResult,"");
                    }

                    @Override
                    public void onSuccess(LoginBean response) {
                        // saveLogin runs before code 3 is reported, so the token is already stored
                        // when the view moves on.
                        saveLogin(response);
                        view.success(fastLoginResult,"");

                    }

                    @Override
                    public void doOnSubscribe(@NonNull Disposable d) {
                        UserPresenter.this.add(d);

                    }

                    @Override
                    public IView getView() {
                        return view;
                    }
                });

    }
    /**
     * 发送验证码
     */
    public void sendMobileCode(HashMap<String,Object> objectHashMap) {
        IView view = (IView) getView();
        //if is null, return
        if (view == null) {
            return;
        }


        HttpUtils.Companion.post("open/user/sendMobileCode", objectHashMap)
                .compose(new Transformer<String>().configSchedulers())
                .subscribe(new CommonObserver<String>() {

                    @Override
                    public void doOnError(int code, @Nullable String err) {
                        view.showToast(err);
                        view.success(errorResult,"");
                    }

                    @Override
                    public void onSuccess(String  response) {
                        // The raw response string is the payload here, whereas every other success
                        // in this class sends an empty string.
                        view.success(sendCodeResult,response);

                    }

                    @Override
                    public void doOnSubscribe(@NonNull Disposable d) {
                        UserPresenter.this.add(d);

                    }

                    @Override
                    public IView getView() {
                        return view;
                    }
                });

    }


    /**
     * 登录
     */
    public void login(HashMap<String,Object> objectHashMap) {
        IView view = (IView) getView();
        //if is null, return
        if (view == null) {
            return;
        }


        HttpUtils.Companion.post("open/user/login", objectHashMap,  LoginBean.class)
                .compose(new Transformer<LoginBean>().configSchedulers())
                .subscribe(new CommonObserver<LoginBean>() {

                    @Override
                    public void doOnError(int code, @Nullable String err) {
                        view.showToast(err);
                        view.success(errorResult,"");
                    }

                    @Override
                    public void onSuccess(LoginBean response) {
                        // The flow follows the same order as fastLogin: saveLogin first, then code
                        // 2.
                        saveLogin(response);
                        view.success(loginResult,"");

                    }

                    @Override
                    public void doOnSubscribe(@NonNull Disposable d) {
                        UserPresenter.this.add(d);

                    }

                    @Override
                    public IView getView() {
                        return view;
                    }
                });

    }


    /**
     * 重置密码
     */
    public void resetPassword(HashMap<String,Object> objectHashMap) {
        IView view = (IView) getView();
        //if is null, return
        if (view == null) {
            return;
        }


        // Reset also returns a LoginBean, so a successful reset logs the user in through saveLogin
        // before code 4 is reported.
        HttpUtils.Companion.post("open/user/resetPassword", objectHashMap, LoginBean.class)
                .compose(new Transformer<LoginBean>().configSchedulers())
                .subscribe(new CommonObserver<LoginBean>() {

                    @Override
                    public void doOnError(int code, @Nullable String err) {
                        view.showToast(err);
                        view.success(errorResult,"");
                    }

                    @Override
                    public void onSuccess(LoginBean response) {
                        saveLogin(response);
                        view.success(resetPasswordResult,"");

                    }

                    @Override
                    public void doOnSubscribe(@NonNull Disposable d) {
                        UserPresenter.this.add(d);

                    }

                    @Override
                    public IView getView() {
                        return view;
                    }
                });

    }


    /**
     * 游客登录
     */
    public void loginByVisitor(HashMap<String,Object> objectHashMap) {
        IView view = (IView) getView();
        //if is null, return
        if (view == null) {
            return;
        }


        HttpUtils.Companion.post("open/user/loginByVisitor", objectHashMap, LoginBean.class)
                .compose(new Transformer<LoginBean>().configSchedulers())
                .subscribe(new CommonObserver<LoginBean>() {

                    @Override
                    public void doOnError(int code, @Nullable String err) {
                        view.showToast(err);
                        view.success(errorResult,"");
                    }

                    @Override
                    public void onSuccess(LoginBean response) {
                        // A visitor session is saved through the same saveLogin path as a normal
                        // login, including the REFRESH_LOGIN event, before code 5 is reported.
                        saveLogin(response);

                        view.success(visitorLoginResult,"");

                    }

                    @Override
                    public void doOnSubscribe(@NonNull Disposable d) {
                        UserPresenter.this.add(d);
                    }

                    @Override
                    public IView getView() {
                        return view;
                    }
                });

    }


}
