/*
 * Marker view contract for the exchange screen; it declares no methods of its own.
 */
package com.callemex.wkdy.view.api.center;

import com.jalnonix.mvp.view.IBaseView;

public interface IUExchangeView extends IBaseView {

}
