/*
 * Feedback contract: supplies the typed content and is told when submission succeeds.
 */
package com.callemex.wkdy.view.api.sub;

import com.jalnonix.mvp.view.IBaseView;

public interface IFeedBackView extends IBaseView {

	String getContent();

	void feedSuccess();

}
