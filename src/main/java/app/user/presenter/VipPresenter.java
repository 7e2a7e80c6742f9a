/*
 * Loads VIP purchase options and starts payments, both as POSTs reported through the view's
 * success callback. loadVipList parses the JSON array response with Gson into BuyBean objects and
 * reports code 3. pay sends the caller's params and reports the raw response under the code the
 * caller passed in. Errors in both only show a toast, with no success call. Each Disposable is
 * registered through add.
 */
package app.user.presenter;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talralia.baselibrary.http.HttpUtils;
import com.talralia.baselibrary.http.intercepter.Transformer;
import com.talralia.baselibrary.http.subscriber.CommonObserver;
import com.talralia.baselibrary.mvp.contact.IView;
import com.talralia.baselibrary.mvp.presenter.BaseSimplePresenter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.Disposable;
import mibedex.yinji100.app.user.bean.BuyBean;

public class VipPresenter<T> extends BaseSimplePresenter<T> {


    public void loadVipList() {
        IView view = (IView) getView();
        //if is null, return
        if (view == null) {
            return;
        }

        // A null body is passed because the list request takes no parameters.
        HttpUtils.Companion.post("open/vip/vipList", null)
                .compose(new Transformer<String>().configSchedulers())
                .subscribe(new CommonObserver<String>() {

                    @Override
                    public void doOnError(int code, @Nullable String err) {
                        view.showToast(err);
                    }

                    @Override
                    public void onSuccess(String response) {
                        Gson gson = new Gson();

                        // The TypeToken keeps the BuyBean element type for Gson. The response must
                        // be a JSON array of option objects.
                        Type type = new TypeToken<ArrayList<BuyBean>>(){}.getType();
                        List<BuyBean> buyList = gson.fromJson(response, type);
                        // Code 3 is fixed here, so a caller of pay that also passes 3 would be
                        // reported the same way as the VIP list.
                        view.success(3,buyList);
                    }

                    @Override
                    public void doOnSubscribe(@NonNull Disposable d) {
                        VipPresenter.this.add(d);
                    }

                    @Override
                    public IView getView() {
                        return view;
                    }
                });


    }

    /**
     * type is not sent to the server; it is only echoed back as the result code, while params
     * becomes the POST body.
     */
    public void pay(int type,HashMap<String,Object> params) {
        IView view = (IView) getView();
        //if is null, return
        if (view == null) {
            return;
        }

        HttpUtils.Companion.post("open/vip/pay", params)
                .compose(new Transformer<String>().configSchedulers())
                .subscribe(new CommonObserver<String>() {

                    @Override
                    public void doOnError(int code, @Nullable String err) {
                        view.showToast(err);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // For example, pay(2, params) ends in success(2, response) with the raw
                        // response string.
                        view.success(type,response);
                    }

                    @Override
                    public void doOnSubscribe(@NonNull Disposable d) {
                        VipPresenter.this.add(d);
                    }

                    @Override
                    public IView getView() {
                        return view;
                    }
                });

    }
}
