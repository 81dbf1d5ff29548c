/*
 * Shows the current user's sign-ups as a paged pull-to-refresh list backed by one shared list that
 * the adapter renders. Refresh reloads page 1 and replaces the list, and load-more appends the
 * next page. Both turn off further loading once the list holds as many rows as the server's total
 * count. Each network call runs in an XTaskHelper whose doThread stores its result in a field that
 * its onSuccess then reads. A tap opens either the detail or the sign-up screen, and a long press
 * offers a confirmed delete that removes the row on success.
 */
package com.callemex.wkdy.view.fragment.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnItemLongClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.view.BaseFragment;
import com.jalnonix.util.XNetWork;
import com.jalnonix.widget.actionsheet.DeleteButton;
import com.jalnonix.widget.actionsheet.SheetOnClickListener;
import com.jalnonix.widget.actionsheet.SheetPopWindow;
import com.jalnonix.widget.adapter.DividerLine;
import com.jalnonix.widget.message.XConfirm;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Tryst;
import com.callemex.wkdy.bean.TrystDetail;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.InfoDao;
import com.callemex.wkdy.dao.TrystDao;
import com.callemex.wkdy.view.activity.center.UTrystActivity;
import com.callemex.wkdy.view.activity.tryst.SignUpActivity;
import com.callemex.wkdy.view.activity.tryst.TrystDetailActivity;
import com.callemex.wkdy.view.adapter.mytryst.PartinAdapter;

import java.util.ArrayList;
import java.util.List;

// 查看自己报名的域约
public class TrystPartinFragment extends BaseFragment<UTrystActivity>{
	private InfoDao dao;
	private LRecyclerView recyclerView;
	private LRecyclerViewAdapter adapter;
	private List<TrystDetail> list;
	private TrystDao trystDao;
	/**
	 * Result of the latest page fetch; refresh and load-more share it, and each task reads it back
	 * in its own onSuccess.
	 */
	private Model<TrystDetail> entity;
	/**
	 * Result of the latest cancel request, read by the delete task's onSuccess.
	 */
	private Model<Tryst> action;
	/**
	 * One-based number of the last page requested; refresh resets it to 1.
	 */
	private int pageIndex = 1;
	
	@Override
	protected void initContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.fragment_ucenter_tryst_layout, container, false);
		fragmentName = "TrystPartinFragment";
	}

	@Override
	protected void initElements() {
		recyclerView = findLRecyclerView(R.id.ucenter_tryst_recycler);
	}

	@Override
	protected void initObject() {
		dao = new InfoDao(parent);
		trystDao = new TrystDao(parent);
		// The list is created before the adapter so PartinAdapter renders this same instance;
		// later code changes the list and then notifies the wrapping adapter.
		list = new ArrayList<>();
		PartinAdapter partinAdapter = new PartinAdapter(parent, list, R.layout.view_ucenter_tryst_partin_list_item_layout);
		adapter = new LRecyclerViewAdapter(partinAdapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(parent));
		recyclerView.addItemDecoration(DividerLine.getLine(parent, 5f, R.color.screen_bg_color, 1));
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void initInterFace() {
		recyclerView.setRefreshProgressStyle(0);
		recyclerView.setArrowImageView(R.drawable.x_listview_arrow);
		recyclerView.setLoadingMoreProgressStyle(0);
		recyclerView.setFooterViewHint("加载中...", "已加载全部", "网络不给力,点击再试一遍吧");
	}

	@Override
	protected void initData() {
		if(XNetWork.IsConnected(parent)){
			// The loading indicator shown here is closed in the refresh task's onSuccess.
			parent.showLoading();
			refreshFunc();
		}else{
			parent.showInfo(getResources().getString(R.string.x_no_net_work));
		}
	}

	@Override
	protected void initEvent() {
		recyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				if(XNetWork.IsConnected(parent)){
					refreshFunc();
				}else{
					parent.showInfo(getResources().getString(R.string.x_no_net_work));
					recyclerView.refreshComplete(10);
				}
			}
		});
		recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if(XNetWork.IsConnected(parent)){
					loadMoreFunc();
				}else{
					parent.showInfo(getResources().getString(R.string.x_no_net_work));
					recyclerView.refreshComplete(10);
				}
			}
		});
		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view,final int position) {
				// position indexes list directly, since the adapter renders that same list.
				TrystDetail item = list.get(position);
				 final Tryst ts = item.getTryst();
				// Rows without a Tryst ignore the tap.
				if(ts != null){
					if(ts.getStatus() == 1 && item.getIsSuccess()){// 状态为1且报名成功时进入域约详情，否则进入报名页
						Intent intent = new Intent(parent, TrystDetailActivity.class);
						intent.putExtra("tid", ts.getOid());
						startActivity(intent);
					}else{
						Intent intent = new Intent(parent, SignUpActivity.class);
						intent.putExtra("tid", ts.getOid());
						startActivity(intent);
					}
				}
			}
		});
		adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public void onItemLongClick(View view,final int position) {
				final TrystDetail item = list.get(position);
				final Tryst ts = item.getTryst();
				if(ts != null){
					// A new sheet is built on each long press; its handler captures this row's
					// position and both ids.
					final SheetPopWindow popWindow = new SheetPopWindow((Activity) parent);
					DeleteButton deleteButton = new DeleteButton(parent);
					deleteButton.initView("删除");
					popWindow.addChildren(deleteButton);
					popWindow.setOnSheetClickListener(new SheetOnClickListener() {
						@Override
						public void onClick(View v, int index) {
							popWindow.closeSheet();
							if(XNetWork.IsConnected(parent)){
								// Passes the Tryst's id as tid and the TrystDetail's own id as
								// did.
								delete(position,ts.getOid(),item.getOid());
							}else{
								parent.showInfo(getResources().getString(R.string.x_no_net_work));
							}
						}
					});
					popWindow.showSheet();
				}
			}
		});
	}

	/**
	 * Asks for confirmation, then cancels the sign-up through trystDao.cancelPartIn. The row at
	 * position is removed only when both the HTTP call and the server report success; otherwise
	 * the server's message is shown and the list is left unchanged. position is the one captured
	 * at long-press time.
	 */
	private void delete(final int position, final Long tid, final Long did){
		XConfirm confirm = new XConfirm(parent, "提示", "删除后不可恢复\n确定要删除吗？"){
			@Override
			public void onClickOK() {
				super.onClickOK();
				parent.showLoading();
				new XTaskHelper(){
					@Override
					public void onSuccess() {
						super.onSuccess();
						parent.closeLoading();
						if(action.getHttpSuccess()){
							if(action.getSuccess()){
								list.remove(position);
								adapter.notifyDataSetChanged();
							}else{
								parent.showInfo(action.getMsg());
							}
						}else{
							parent.showInfo(action.getHttpMsg());
						}
					}

					@Override
					public void doThread() {
						super.doThread();
						action = trystDao.cancelPartIn(tid, did);
					}
				};
			}
		};
		confirm.showDialog();
	}
	/**
	 * Reloads page 1 and replaces the list contents; because pageIndex is reset inside doThread,
	 * the next load-more asks for page 2.
	 */
	private void refreshFunc(){
		new XTaskHelper(){
			@Override
			public void onSuccess() {
				super.onSuccess();
				parent.closeLoading();
				if(entity.getHttpSuccess()){
					if(entity.getSuccess()){
						// The list is cleared only after a successful response, so a failed
						// refresh keeps the rows already shown; if the page carries no data the
						// list ends up empty and the load-more setting is left as it was.
						list.clear();
						if(entity.getListDatas() != null){
							list.addAll(entity.getListDatas());
							// Load-more is turned off once every row is held: with a total count
							// of 23 and 23 rows in the list it is disabled, with 20 rows it stays
							// enabled.
							if(list.size() == entity.getDataCount()){
								recyclerView.setLoadMoreEnabled(false);
							}else{
								recyclerView.setLoadMoreEnabled(true);
							}
						}
						adapter.notifyDataSetChanged();
					}else{
						parent.showInfo(entity.getMsg());
					}
				}else{
					parent.showInfo(entity.getHttpMsg());
				}
				// Ends the pull-to-refresh state on every outcome, including errors.
				recyclerView.refreshComplete(10);
			}

			@Override
			public void doThread() {
				super.doThread();
				pageIndex = 1;
				entity = dao.trystMyPartin(UserData.get(parent).getUid(), pageIndex);
			}
		};
	}
	/**
	 * Appends the next page. pageIndex is advanced before the fetch and rolled back when the
	 * request fails, so a retry after an error asks for the failed page again.
	 */
	private void loadMoreFunc(){
		new XTaskHelper(){
			@Override
			public void onSuccess() {
				super.onSuccess();
				parent.closeLoading();
				if(entity.getHttpSuccess()){
					if(entity.getSuccess()){
						if(entity.getListDatas() != null){
							// Appends without clearing, so rows from earlier pages are kept.
							list.addAll(entity.getListDatas());
							if(list.size() == entity.getDataCount()){
								recyclerView.setLoadMoreEnabled(false);
							}else{
								recyclerView.setLoadMoreEnabled(true);
							}
						}
						adapter.notifyDataSetChanged();
					}else{
						parent.showInfo(entity.getMsg());
					}
				}else{
					parent.showInfo(entity.getHttpMsg());
				}
				// Ends the loading state whether or not the page request succeeded.
				recyclerView.refreshComplete(10);
			}

			@Override
			public void doThread() {
				super.doThread();
				pageIndex ++;
				entity = dao.trystMyPartin(UserData.get(parent).getUid(), pageIndex);
				if(!entity.getHttpSuccess() || !entity.getSuccess()){
					pageIndex --;
				}
			}
		};
	}
}
