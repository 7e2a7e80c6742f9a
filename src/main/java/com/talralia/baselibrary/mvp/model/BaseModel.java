package com.talralia.baselibrary.mvp.model;

/**
 * Base of the models that BasePresenter creates; M is the model's own type.
 */
public abstract class BaseModel<M> {
}
