package com.talralia.baselibrary.http.intercepter;

import android.app.Dialog;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Thread setup for a request: the work runs on the io scheduler and its results arrive on the
 * main thread.
 */
public class Transformer<T> {

    public ObservableTransformer<T, T> configSchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * As configSchedulers(), and the dialog shows, on the main thread, while the request runs; it
     * is dismissed when the request ends or is disposed.
     */
    public ObservableTransformer<T, T> configSchedulers(Dialog dialog) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> dialog.show())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(dialog::dismiss);
    }
}
