/*
 * Requests the help questions from open/support/problems and passes them to the view as success(1,
 * bean). HttpUtils is given ProblemsBean.class, so the response arrives already deserialized and
 * no Gson parsing happens here. On error only a toast is shown and no success call is made, so the
 * view receives no failure code. The Disposable is registered with the base presenter through add.
 */
package app.user.presenter;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import com.talralia.baselibrary.http.HttpUtils;
import com.talralia.baselibrary.http.intercepter.Transformer;
import com.talralia.baselibrary.http.subscriber.CommonObserver;
import com.talralia.baselibrary.mvp.contact.IView;
import com.talralia.baselibrary.mvp.presenter.BaseSimplePresenter;

import io.reactivex.disposables.Disposable;
import mibedex.yinji100.app.user.bean.ProblemsBean;

public class ProblemsPresenter<T> extends BaseSimplePresenter<T> {


    public void loadProblems() {
        IView view = (IView) getView();
        //if is null, return
        if (view == null) {
            return;
        }

        // The class argument makes this GET yield a typed ProblemsBean stream. The Transformer
        // type therefore matches it rather than String.
        HttpUtils.Companion.get("open/support/problems",ProblemsBean.class)
                .compose(new Transformer<ProblemsBean>().configSchedulers())
                .subscribe(new CommonObserver<ProblemsBean>() {

                    @Override
                    public void doOnError(int code, @Nullable String err) {
                        view.showToast(err);
                    }

                    @Override
                    public void onSuccess(ProblemsBean response) {

                        // The bean is in the form ProblemsAdapter's constructor takes.
                        view.success(1,response);
                    }

                    @Override
                    public void doOnSubscribe(@NonNull Disposable d) {
                        ProblemsPresenter.this.add(d);
                    }

                    @Override
                    public IView getView() {
                        return view;
                    }
                });


    }
}
