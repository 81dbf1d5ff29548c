/*
 * Shows one reply in a header area and a paged list of replies to it, letting the user post, like
 * and delete replies and open an author's user page. ReplyMoviePresenter does the network work and
 * calls back into this activity through IReplyMovieView: loadHeadComplete fills the header,
 * onRefreshComplete and onLoadMoreComplete fill the list, and delComplete and likeComplete apply
 * results. Those callbacks and the click handlers share list, curReply and reply_count. A position
 * of -1 always means the header reply; any other value is an index into list. After a successful
 * post, leaving the screen returns result 1001 carrying reply_id and the latest reply count.
 */
package com.callemex.wkdy.view.activity.reply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XNetWork;
import com.jalnonix.util.XString;
import com.jalnonix.widget.adapter.DividerLine;
import com.jalnonix.widget.message.XConfirm;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.MovieReply;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.presenter.reply.ReplyMoviePresenter;
import com.callemex.wkdy.view.activity.user.LoginActivity;
import com.callemex.wkdy.view.activity.user.UCenterActivity;
import com.callemex.wkdy.view.adapter.ReplyMovieAdapter;
import com.callemex.wkdy.view.api.reply.IReplyMovieView;
import com.callemex.wkdy.view.listener.IListItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论界面
 * */
public class ReplyMovieActivity extends BaseActivity<IReplyMovieView, ReplyMoviePresenter> implements IReplyMovieView {

	private Button backButton,publishButton;
	private LinearLayout commentLayout,likeLayout;
	private View waitView;
	private EditText commentEditText;
	
	private EmojiconTextView nickTextView,contentTextView;
	private TextView likeTextView,delTextView,timeTextView;
	private SimpleDraweeView icon;
	private ImageView likeImageView;
	
	private LRecyclerView recyclerView;
	/**
	 * Null until loadHeadComplete runs; the header's like, delete and user-page actions all read
	 * it.
	 */
	private MovieReply curReply;//当前评论
	private List<MovieReply> list;
	private LRecyclerViewAdapter adapter;

	/**
	 * getLongExtra returns a primitive long, so after initObject these boxed fields are never
	 * null; they are 0 when the extra is missing.
	 */
	private Long reply_id = null;
	private Long mid = null;
	
	/**
	 * Set only by commentSucces; it decides whether back navigation reports a result.
	 */
	private Boolean isReply = false;
	/**
	 * Total reply count reported by the presenter with each page, not list.size(). It is returned
	 * to the caller on exit.
	 */
	private int reply_count = 0;
	@Override
	protected void initContentView(Bundle arg0) {
		setContentView(R.layout.activity_article_reply_layout);
	}

	@Override
	public ReplyMoviePresenter initPresenter() {
		return new ReplyMoviePresenter(this);
	}

	@Override
	protected void initElements() {
		backButton = findButton(R.id.article_reply_back_btn);
		waitView = findView(R.id.article_reply_wait_view);
		commentLayout = findLinearLayout(R.id.article_reply_comment_area_layout);
		commentEditText = findEidtText(R.id.comment_publish_content);
		publishButton = findButton(R.id.comment_publish_btn);

		recyclerView = (LRecyclerView) findView(R.id.article_reply_recycler);

		icon = findSimpleDraweeView(R.id.article_comment_list_item_icon);
		nickTextView = (EmojiconTextView) findView(R.id.article_comment_list_item_nickname);
		contentTextView = (EmojiconTextView) findView(R.id.article_comment_list_item_content);
		likeTextView = findTextView(R.id.article_comment_list_item_like);
		likeLayout = findLinearLayout(R.id.article_comment_list_item_like_layout);
		delTextView = findTextView(R.id.article_comment_list_item_del);
		timeTextView = findTextView(R.id.article_comment_list_item_time);
		likeImageView = findImageView(R.id.article_comment_like_img);
	}

	@Override
	protected void initObject() {
		mid = getIntent().getLongExtra("id", 0);
		reply_id = getIntent().getLongExtra("reply_id", 0);
		
		list = new ArrayList<MovieReply>();
		
		// The item adapter shares this same list instance, so the callbacks below only mutate list
		// and then notify the wrapping adapter.
		ReplyMovieAdapter mAdapter = new ReplyMovieAdapter(getApplicationContext(),list,R.layout.view_article_comment_list_item_layout,new OnListItemClickListener());
		// The LRecyclerViewAdapter wrapper adds the header row that the item click listener has to
		// subtract.
		adapter = new LRecyclerViewAdapter(mAdapter);
		recyclerView.addItemDecoration(DividerLine.getLine(getApplicationContext(), 1));
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void initInterFace() {
		waitView.setVisibility(View.VISIBLE);

		recyclerView.setRefreshProgressStyle(0);
		recyclerView.setArrowImageView(R.drawable.x_listview_arrow);
		recyclerView.setLoadingMoreProgressStyle(0);
		recyclerView.setFooterViewHint("加载中...", "已加载全部", "网络不给力,点击再试一遍吧");

	}

	@Override
	protected void initData() {
		// The header and the first page load together. Both onRefreshComplete and loadHeadComplete
		// hide waitView, so whichever finishes first removes it.
		if(XNetWork.IsConnected(getApplicationContext())){
			showLoading();
			presenter.loadDetail();
			presenter.refreshFunc();
		}else{
			showInfo(getResources().getString(R.string.x_no_net_work));
		}
		
	}

	@Override
	protected void initEvent() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same exit logic as onKeyDown; keep both in step if the result contract changes.
				if(isReply){
					Intent data=new Intent();
					data.putExtra("reply_id",reply_id);
					data.putExtra("count", reply_count);
					setResult(1001, data);
				}
				
				finish();
			}
		});
		
		recyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				if(XNetWork.IsConnected(getApplicationContext())){
					presenter.refreshFunc();
				}else{
					// Ends the pull indicator right away when offline, so it does not spin with no
					// request in flight.
					recyclerView.refreshComplete(10);
					showInfo(getResources().getString(R.string.x_no_net_work));
				}
			}
		});

		recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if(XNetWork.IsConnected(getApplicationContext())){
					presenter.loadMoreFunc();
				}else{
					recyclerView.refreshComplete(10);
					showInfo(getResources().getString(R.string.x_no_net_work));
				}
				
			}
		});
		
		publishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(XNetWork.IsConnected(getApplicationContext())){
					if(UserData.get(getApplicationContext()).isLogin()){
						// Blank or whitespace-only text is silently ignored, because
						// getCommentContent trims it.
						if (!XString.isEmpty(getCommentContent())) {
							presenter.publishComment();
						}
					}else{
						startActivity(new Intent(getApplicationContext(),LoginActivity.class));
					}
				}else{
					showInfo(getResources().getString(R.string.x_no_net_work));
				}
				
			}
		});
		
		likeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UserData.get(getApplicationContext()).isLogin()){
					// curReply is set only in loadHeadComplete, so this tap does nothing until the
					// head detail has loaded.
					if(curReply != null && !curReply.getLiked()){
						showLoading();
						// -1 tells likeComplete to update curReply and redraw the header instead
						// of a list row.
						presenter.likeComment(curReply.getOid(), -1);
					}
				}else{
					startActivity(new Intent(getApplicationContext(),LoginActivity.class));
				}
			}
		});
		delTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XConfirm confirm = new XConfirm(ReplyMovieActivity.this, "提示", "确定要删除吗？"){
					@Override
					public void onClickOK() {
						super.onClickOK();
						showLoading();
						// -1 makes delComplete close the screen, since the reply being shown no
						// longer exists.
						presenter.delComment(curReply.getOid(),-1);
					}
				};
				confirm.showDialog();
			}
		});
		
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until the header loads there is no author to open.
				if(curReply == null) return;
				Intent intent = new Intent(getApplicationContext(), UCenterActivity.class);
				intent.putExtra("uid", curReply.getUser().getOid());
				startActivity(intent);
			}
		});
		nickTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(curReply == null) return;
				Intent intent = new Intent(getApplicationContext(), UCenterActivity.class);
				intent.putExtra("uid", curReply.getUser().getOid());
				startActivity(intent);
			}
		});
	}

	@Override
	public void loadHeadComplete(MovieReply item) {
		waitView.setVisibility(View.GONE);
		curReply = item;

		contentTextView.setText(item.getContent());
		nickTextView.setText(item.getUser().getNickName());
		// The header reuses the list item layout's view ids, so this screen's layout must include
		// that item layout.
		icon.setImageURI(item.getUser().getIcon());
		timeTextView.setText(item.getCreatedTime());

		if (item.getMine()) {
			delTextView.setVisibility(View.VISIBLE);
		} else {
			delTextView.setVisibility(View.GONE);
		}
		// A count of 0 shows the label "赞" instead of the number; after a first like it shows "1".
		if(item.getLikeCount()>0){
			likeTextView.setText(item.getLikeCount()+"");
		}else{
			likeTextView.setText("赞");
		}
		if(item.getLiked()){
			likeImageView.setImageResource(R.mipmap.like_color);
		}else{
			likeImageView.setImageResource(R.mipmap.like);
		}
		
	}

	@Override
	public void onRefreshComplete(List<MovieReply> dataList,int dataCount) {
		// Replaces the list wholesale, as after a pull-to-refresh or a post. reply_count takes the
		// server total, not the page size.
		reply_count = dataCount;
		waitView.setVisibility(View.GONE);
		list.clear();
		list.addAll(dataList);
		// Paging stays on until every reply is held. For example, 10 loaded of 25 keeps load-more
		// enabled, and 25 of 25 disables it.
		if(list.size()==dataCount){
			recyclerView.setLoadMoreEnabled(false);
		}else{
			recyclerView.setLoadMoreEnabled(true);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadMoreComplete(List<MovieReply> dataList,int dataCount) {
		reply_count = dataCount;
		// Appends the next page; the same total-versus-size check then decides whether more pages
		// remain.
		list.addAll(dataList);
		if(list.size()==dataCount){
			recyclerView.setLoadMoreEnabled(false);
		}else{
			recyclerView.setLoadMoreEnabled(true);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void delComplete(int position) {
		// Deleting the header reply closes the screen without setting a result. A list deletion
		// removes that index and lowers the count by one.
		if(position<0){
			curReply=null;
			finish();
		}else{
			list.remove(position);
			reply_count--;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void likeComplete(int position) {
		// The like is applied locally (count + 1, liked = true) instead of reloading. For a list
		// row, position is the list index that the item listener already shifted.
		if(position>=0){
			MovieReply reply = list.get(position);
			reply.setLikeCount(reply.getLikeCount()+1);
			reply.setLiked(true);
			list.set(position, reply);
			adapter.notifyDataSetChanged();
		}else{
			curReply.setLikeCount(curReply.getLikeCount()+1);
			curReply.setLiked(true);
			// Calling loadHeadComplete again redraws the count text and the coloured icon from the
			// updated curReply.
			this.loadHeadComplete(curReply);
		}
	}

	@Override
	public void commentSucces() {
		// Marks that a result should be returned on exit. The refresh brings in the new reply and
		// an updated reply_count.
		isReply = true;
		presenter.refreshFunc();
		commentEditText.setText("");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the hardware back key like the back button, so the caller gets the reply count
		// either way. Returning true stops the default back handling, which would otherwise finish
		// a second time.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isReply){
				Intent data=new Intent();
				data.putExtra("reply_id",reply_id);
				data.putExtra("count", reply_count);
				setResult(1001, data);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public void stopRefresh() {
		// Called by the presenter to end the pull-to-refresh indicator. The argument is passed
		// straight to LRecyclerView.
		recyclerView.refreshComplete(10);
	}

	@Override
	public void loadComplete() {
		// The comment input stays hidden until the presenter signals that loading is done.
		commentLayout.setVisibility(View.VISIBLE);
	}
	@Override
	public Long getMid() {
		return mid;
	}

	@Override
	public Long getReplyId() {
		return reply_id;
	}
	
	@Override
	public String getCommentContent() {
		// Trimmed, so whitespace-only input counts as empty for the publish check.
		return commentEditText.getText().toString().trim();
	}

	private class OnListItemClickListener implements IListItemClickListener{
		@Override
		public void onClick(int actionType, final int position) {
			// For example, adapter position 1 is list index 0. The same shifted index goes to the
			// presenter, so delComplete and likeComplete can use it directly as a list index.
			final MovieReply reply = list.get(position-1);//RecyclerView 头部多一个   所以po要剪1
			if (reply != null){
				if (actionType == 0) {//删除
					XConfirm confirm = new XConfirm(ReplyMovieActivity.this, "提示", "确定要删除吗？") {
						@Override
						public void onClickOK() {
							super.onClickOK();
							showLoading();
							presenter.delComment(reply.getOid(),position-1);
						}
					};
					confirm.showDialog();
				} else if (actionType == 1) {//赞
					if (UserData.get(getApplicationContext()).isLogin()) {
						if (!reply.getLiked()) {
							showLoading();
							presenter.likeComment(reply.getOid(),position-1);
						}
					} else {
						startActivity(new Intent(getApplicationContext(), LoginActivity.class));
					}
				} else if (actionType == 2) {
					Intent intent = new Intent(getApplicationContext(), UCenterActivity.class);
					intent.putExtra("uid", reply.getUser().getOid());
					startActivity(intent);
				}
				
			}
		}
	}
}
