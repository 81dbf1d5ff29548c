/*
 * Marker view contract for the main screen, adding nothing to IBaseView.
 */
package com.callemex.wkdy.view.api;

import com.jalnonix.mvp.view.IBaseView;

public interface IMainView extends IBaseView {

}
