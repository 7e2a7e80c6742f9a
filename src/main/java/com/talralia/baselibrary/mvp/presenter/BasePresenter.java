package com.talralia.baselibrary.mvp.presenter;

/**
 * Presenter with a model M, made by createModel on first use.
 */
public abstract class BasePresenter<V, M> extends BaseSimplePresenter<V> {
    private M model;

    public abstract M createModel();

    public M getModel() {
        if (model == null) {
            model = createModel();
        }
        return model;
    }
}
