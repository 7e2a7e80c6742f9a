package com.talralia.baselibrary.http.subscriber;

import com.talralia.baselibrary.http.HttpUtils;
import com.talralia.baselibrary.mvp.contact.IView;
import com.talralia.baselibrary.widget.HintDialog;
import com.talralia.baselibrary.widget.HintListener;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a HttpUtils request. Data goes to onSuccess; a failed envelope goes to doOnError
 * with its code and msg, and code 401 (not logged in) first shows the view's login hint, whose
 * button leads to toLogin. A request that never got a reply goes to doOnError with code -1.
 */
public abstract class CommonObserver<T> implements Observer<T> {

    public abstract void onSuccess(T t);

    public abstract void doOnError(int code, String msg);

    public abstract void doOnSubscribe(Disposable d);

    public abstract IView getView();

    @Override
    public void onSubscribe(Disposable d) {
        doOnSubscribe(d);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpUtils.ApiException) {
            int code = ((HttpUtils.ApiException) e).getCode();
            if (code == 401) {
                final IView view = getView();
                final HintDialog hintDialog = view.getHintView();
                hintDialog.setListener(new HintListener() {
                    @Override
                    public void onClick(int tag) {
                        hintDialog.cancel();
                        view.toLogin();
                    }
                }).show();
            }
            doOnError(code, e.getMessage());
        } else {
            doOnError(-1, e instanceof IOException ? "网络连接失败" : e.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }
}
