/*
 * Marker view contract that adds no methods to IBaseView.
 */
package com.callemex.wkdy.view.api.center;

import com.jalnonix.mvp.view.IBaseView;

public interface IUTrystView extends IBaseView {

}
