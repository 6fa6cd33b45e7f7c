package com.yt.xianxuan.base;

/**
 * Holds the view and the model for one attach. Each attach builds a new model, and detach disposes
 * the model's subscriptions and sets both fields to null, so code that runs afterwards must check
 * mView.
 */
public abstract class BasePresenter<M extends IModel, V extends IView> implements IPresenter<V> {
    protected M mModel;
    protected V mView;

    protected abstract M createModel();

    @Override
    public void attachView(V view) {
        mView = view;
        mModel = createModel();
    }

    @Override
    public void detachView() {
        if (mModel != null) mModel.onDetach();
        mModel = null;
        mView = null;
    }
}
