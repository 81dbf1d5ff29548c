/*
 * Binds the tryst view to the base presenter; it holds no state and adds nothing beyond the
 * constructor.
 */
package com.callemex.wkdy.presenter.center;

import android.app.Activity;

import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.view.api.center.IUTrystView;

public class UTrystPresenter extends BasePresenter<IUTrystView> {
    public UTrystPresenter(Activity context) {
        super(context);
    }
}
