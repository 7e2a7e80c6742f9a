package app.presenter;

import com.talralia.baselibrary.mvp.presenter.BaseSimplePresenter;

/**
 * Adds no members beyond a public no-argument constructor.
 */
public class SimplePresenter<T> extends BaseSimplePresenter<T> {
    public SimplePresenter() {
    }
}
