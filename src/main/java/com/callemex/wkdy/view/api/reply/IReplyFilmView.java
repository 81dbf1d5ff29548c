package com.callemex.wkdy.view.api.reply;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.FilmReply;

import java.util.List;

/**
 * 影评的评论界面
 */
public interface IReplyFilmView extends IBaseView {

	/** 刷新 */
	void onRefreshComplete(List<FilmReply> data, int page);

	/** 加载跟多 */
	void onLoadMoreComplete(List<FilmReply> data, int page);

	/**获取评论的回复的id*/
	Long getReplyId();

	/** 加载头部信息 */
	void loadHeadComplete(FilmReply result);

	/** 获取输入框内容 */
	String getCommentContent();

	/** 可以作为 文章了 / 影评id */
	Long getAid();

	/** 评论成功 */
	void commentSucces();

	//加载完成
	void loadComplete();

	//停止
	void stopRefresh();

	/** 删除成功 */
	void delComplete(int mCurrentPosition);

	/** 点赞成功 */
	void likeComplete(int mCurrentPosition);
}
