/*
 * Fetches the user's purchase records with a GET to open/center/activeRecord and hands them to the
 * attached view. The response arrives as a raw JSON string, which Gson parses into a list of
 * BuyRecordBean and passes as success(1, list). On failure the view gets the error as a toast and
 * then success(0, ""). The subscription's Disposable is handed to the base presenter through add.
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
import java.util.List;

import io.reactivex.disposables.Disposable;
import mibedex.yinji100.app.user.bean.BuyRecordBean;

public class BuyRecordPresenter<T> extends BaseSimplePresenter<T> {


    public void loadBuyRecords() {
        // The view is read once into a local variable, and every callback below uses that captured
        // reference.
        IView view = (IView) getView();
        //if is null, return
        if (view == null) {
            return;
        }

        HttpUtils.Companion.get("open/center/activeRecord")
                .compose(new Transformer<String>().configSchedulers())
                .subscribe(new CommonObserver<String>() {

                    @Override
                    public void doOnError(int code, @Nullable String err) {
                        view.showToast(err);
                        // On the failure path the payload is an empty string, not a list, so a
                        // view must check for code 0 before casting the payload.
                        view.success(0,"");
                    }

                    @Override
                    public void onSuccess(String response) {
                        Gson gson = new Gson();

                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds BuyRecordBean objects rather than untyped maps. The response must
                        // be a JSON array of record objects.
                        Type type = new TypeToken<ArrayList<BuyRecordBean>>(){}.getType();
                        List<BuyRecordBean> buyRecordList = gson.fromJson(response, type);
                        view.success(1,buyRecordList);
                    }

                    @Override
                    public void doOnSubscribe(@NonNull Disposable d) {
                        BuyRecordPresenter.this.add(d);
                    }

                    @Override
                    public IView getView() {
                        return view;
                    }
                });


    }
}
