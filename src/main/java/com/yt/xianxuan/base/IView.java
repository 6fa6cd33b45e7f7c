package com.yt.xianxuan.base;

/**
 * Callbacks a presenter uses to show loading, errors and messages.
 */
public interface IView {
    void showLoading();

    void hideLoading();

    void showError(String errorMsg);

    void showMsg(String msg);
}
