/*
 * Activates a VIP key. The key is sent as "activekey" in a POST to open/vip/active, and the raw
 * response string goes to the view as success(1, response). A failure shows only a toast, so the
 * view gets no failure code. The Disposable is registered with the base presenter through add.
 */
package app.user.presenter;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import com.talralia.baselibrary.http.HttpUtils;
import com.talralia.baselibrary.http.intercepter.Transformer;
import com.talralia.baselibrary.http.subscriber.CommonObserver;
import com.talralia.baselibrary.mvp.contact.IView;
import com.talralia.baselibrary.mvp.presenter.BaseSimplePresenter;

import java.util.HashMap;

import io.reactivex.disposables.Disposable;

public class VipActivePresenter<T> extends BaseSimplePresenter<T> {

    public void activate(String key){
        HashMap<String, Object> objectHashMap = new HashMap<>();
        // The key is put into the body as given, with no local check, so a null or empty key is
        // still sent to the server.
        objectHashMap.put("activekey", key);

        // The body map is built before this check, so nothing is sent when no view is attached.
        IView view = (IView) getView();
        //if is null, return
        if (view == null) {
            return;
        }

        HttpUtils.Companion.post("open/vip/active", objectHashMap)
                .compose(new Transformer<String>().configSchedulers())
                .subscribe(new CommonObserver<String>() {

                    @Override
                    public void doOnError(int code, @Nullable String err) {
                        // No success call follows, so a view waiting for code 1 gets no signal
                        // that the attempt ended.
                        view.showToast(err);
                    }

                    @Override
                    public void onSuccess(String response) {
                        view.success(1,response);
                    }

                    @Override
                    public void doOnSubscribe(@NonNull Disposable d) {
                        VipActivePresenter.this.add(d);
                    }

                    @Override
                    public IView getView() {
                        return view;
                    }
                });
    }
}
