package com.talralia.baselibrary.mvp.view;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.talralia.baselibrary.R;
import com.talralia.baselibrary.mvp.contact.IView;
import com.talralia.baselibrary.mvp.presenter.BaseSimplePresenter;
import com.talralia.baselibrary.widget.CustomToast;
import com.talralia.baselibrary.widget.HintDialog;

/**
 * Screen V with presenter P. onCreate sets the layout from setMainLayout, attaches the presenter
 * from createPresenter and then calls init; onDestroy detaches it. toLogin and toBuy do nothing
 * unless a screen overrides them.
 */
public abstract class BaseSimpleActivity<V, P extends BaseSimplePresenter<V>> extends AppCompatActivity
        implements IView {
    private P presenter;
    private HintDialog hintDialog;
    private Dialog loadingDialog;
    private Dialog downloadDialog;

    public abstract int setMainLayout();

    public abstract P createPresenter();

    public abstract void init();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setMainLayout());
        presenter = createPresenter();
        presenter.attachView((V) this);
        init();
    }

    public P getP() {
        return presenter;
    }

    @Override
    public void showToast(String msg) {
        new CustomToast(this, msg);
    }

    /**
     * One dialog per screen, so a listener set on it can cancel the same dialog later.
     */
    @Override
    public HintDialog getHintView() {
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
        }
        return hintDialog;
    }

    @Override
    public Dialog getLoadingView() {
        if (loadingDialog == null) {
            loadingDialog = progressDialog();
        }
        return loadingDialog;
    }

    @Override
    public Dialog getDownloadView() {
        if (downloadDialog == null) {
            downloadDialog = progressDialog();
        }
        return downloadDialog;
    }

    @Override
    public void closeDownloadDialog() {
        getDownloadView().dismiss();
    }

    @Override
    public void toLogin() {
    }

    @Override
    public void toBuy() {
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    private Dialog progressDialog() {
        Dialog dialog = new Dialog(this, R.style.LoadingDialog);
        dialog.setContentView(new ProgressBar(this));
        return dialog;
    }
}
