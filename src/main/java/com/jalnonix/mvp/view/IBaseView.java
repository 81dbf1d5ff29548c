/*
 * View callbacks a presenter drives: start and end loading or commit indicators, and show info,
 * success, error, warning or plain messages.
 */
package com.jalnonix.mvp.view;

/**
 * mvp V  base管理
 * {@link BaseActivity}
 */
public interface IBaseView {

    void showLoading();

    void showLoading(String msg);

    void closeLoading();

    void showCommitView();

    void showCommitView(String msg);

    void closeCommitView();

    void showInfo(String msg);

    void showSuccess(String msg);

    void showError(String msg);

    void showWarnig(String msg);

    void showToast(String msg);

}
