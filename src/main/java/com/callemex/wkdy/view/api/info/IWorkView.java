/*
 * View contract that redraws its page from a given list of Content.
 */
package com.callemex.wkdy.view.api.info;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.Content;

import java.util.List;

public interface IWorkView extends IBaseView {

	/** 刷新界面 */
	void refreshPage(List<Content> result);

}
