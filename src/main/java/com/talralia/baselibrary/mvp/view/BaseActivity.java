package com.talralia.baselibrary.mvp.view;

import com.talralia.baselibrary.mvp.presenter.BasePresenter;

/**
 * BaseSimpleActivity whose presenter has a model M.
 */
public abstract class BaseActivity<V, P extends BasePresenter<V, M>, M> extends BaseSimpleActivity<V, P> {
}
