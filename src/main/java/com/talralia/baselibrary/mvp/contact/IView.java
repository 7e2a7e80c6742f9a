package com.talralia.baselibrary.mvp.contact;

import android.app.Dialog;

import com.talralia.baselibrary.widget.HintDialog;

/**
 * What a presenter asks of its screen. success hands a result over under the presenter's own
 * code.
 */
public interface IView {

    <T> void success(int code, T data);

    void showToast(String msg);

    Dialog getLoadingView();

    Dialog getDownloadView();

    void closeDownloadDialog();

    void toLogin();

    void toBuy();

    HintDialog getHintView();
}
