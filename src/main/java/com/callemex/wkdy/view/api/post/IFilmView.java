/*
 * Film page contract: supplies comment text and id; receives the Film, new replies and deleted
 * reply ids.
 */
package com.callemex.wkdy.view.api.post;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.Film;

public interface IFilmView  extends IBaseView {
	String getCommentContent();

	/**
	 * 文章或影评的Id
	 */
	Long getAid();

	void commentSuccess(Long replyId, String text);

	void delReplySuccess(Long replyId);

	void onViewSuccess(Film result);
}
