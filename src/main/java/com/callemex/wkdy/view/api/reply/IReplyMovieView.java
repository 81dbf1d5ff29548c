/*
 * Contract for the replies under one movie comment: it supplies the reply id, movie id and typed
 * text, and receives the head reply, paged MovieReply lists, and comment, delete and like results.
 */
package com.callemex.wkdy.view.api.reply;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.MovieReply;

import java.util.List;

/**
 * 影评评论
 */
public interface IReplyMovieView extends IBaseView {

	Long getReplyId();

	String getCommentContent();

	Long getMid();

	//评论成功
	void commentSucces();

	//刷新完毕
	void onRefreshComplete(List<MovieReply> data, int newDatapage);

	//加载跟多完毕
	void onLoadMoreComplete(List<MovieReply> data, int newDatapage);

	//加载头部数据完毕
	void loadHeadComplete(MovieReply result);

	//加载完成
	void loadComplete();

	//停止
	void stopRefresh();

	//删除 完成
	void delComplete(int mCurrentPosition);

	//点赞 完成
	void likeComplete(int mCurrentPosition);
}
