/*
 * Presenter base that holds a view of type T between attach and dettach, plus an optional
 * Activity; dettach clears both references.
 */
package com.jalnonix.mvp.presenter;

import android.app.Activity;

public abstract class BasePresenter<T> {
    protected T mView;
    protected Activity mActivity;

    public BasePresenter(Activity activity) {
        mActivity = activity;
    }

    public BasePresenter() {
    }

    public void attach(T view) {
        mView = view;
    }

    public void dettach() {
        mView = null;
        if (mActivity != null) {
            mActivity = null;
        }
    }

}
