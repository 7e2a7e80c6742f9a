package com.talralia.baselibrary.mvp.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter of a screen V. The requests added here are disposed when the screen detaches.
 */
public class BaseSimplePresenter<V> {
    private V view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        disposables.clear();
    }

    /**
     * The attached screen, or null once it has detached.
     */
    public V getView() {
        return view;
    }

    public void add(Disposable disposable) {
        disposables.add(disposable);
    }
}
