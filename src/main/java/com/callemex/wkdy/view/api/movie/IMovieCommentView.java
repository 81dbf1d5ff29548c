/*
 * Movie comment list contract: supplies typed text and movie id, and receives refreshed or
 * appended MovieReply pages and row results.
 */
package com.callemex.wkdy.view.api.movie;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.MovieReply;

import java.util.List;

/**
 * 影评界面
 * 
 */
public interface IMovieCommentView extends IBaseView {

	/** 获取影评内容 */
	String getCommentContent();

	Long getMid();

	/** 刷新完毕 */
	void onRefreshComplete(List<MovieReply> data, int newDatapage);

	/** 加载跟多完毕 */
	void onLoadMoreComplete(List<MovieReply> data, int newDatapage);

	void commentSucces();

	//加载完成
	void loadComplete();

	//停止
	void stopRefresh();

	/**
	 * Receives the list position of the deleted row.
	 */
	void delComplete(int mCurrentPosition);

	void likeComplete(int mCurrentPosition);

}
