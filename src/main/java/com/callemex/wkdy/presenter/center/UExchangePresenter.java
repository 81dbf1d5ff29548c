/*
 * Binds the exchange view to the base presenter and adds nothing beyond handing the Activity to
 * the constructor.
 */
package com.callemex.wkdy.presenter.center;

import android.app.Activity;

import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.view.api.center.IUExchangeView;

public class UExchangePresenter extends BasePresenter<IUExchangeView> {
    public UExchangePresenter(Activity context) {
        super(context);
    }
}
