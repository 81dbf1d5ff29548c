/*
 * Shows a paged, filterable list of trysts for the stored city, with pull-to-refresh, load-more, a
 * city picker and a GPS-based offer to switch cities. Both refreshFunc and loadMoreFunc run
 * dao.listTryst inside an XTaskHelper. The query runs in doThread and stores its result in the
 * shared entity field, and onSuccess applies it to the shared list that the adapter displays. The
 * fee and audience filters, the city and pageIndex are all fields that every query reads, so
 * changing any of them is followed by refreshFunc or initData. onActivityResult reacts to the
 * editor (1000), sign-up (1001) and city picker (1005) request codes.
 */
package com.callemex.wkdy.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.view.BaseFragment;
import com.jalnonix.util.XNetWork;
import com.jalnonix.widget.message.XConfirm;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Tryst;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.TrystDao;
import com.callemex.wkdy.utils.GPSUtils;
import com.callemex.wkdy.utils.MUtils;
import com.callemex.wkdy.view.activity.MainActivity;
import com.callemex.wkdy.view.activity.search.SearchTrystActivity;
import com.callemex.wkdy.view.activity.sub.SelCityActivity;
import com.callemex.wkdy.view.activity.tryst.EditActivity;
import com.callemex.wkdy.view.activity.tryst.SignUpActivity;
import com.callemex.wkdy.view.activity.tryst.TrystDetailActivity;
import com.callemex.wkdy.view.activity.user.LoginActivity;
import com.callemex.wkdy.view.adapter.TrystAdapter;

import java.util.ArrayList;
import java.util.List;

public class TrystFragment extends BaseFragment<MainActivity>{

	private LRecyclerView recyclerView;
	private LRecyclerViewAdapter adapter;
	private List<Tryst> list;
	private TrystDao dao;
	/**
	 * Result of the latest listTryst call; written in doThread and read in onSuccess, and shared
	 * by the refresh and load-more tasks.
	 */
	private Model<Tryst> entity;
	/**
	 * One-based page number: refresh resets it to 1, load-more raises it before querying and
	 * lowers it again when the query fails.
	 */
	private int pageIndex=1;
	private Button searchButton,addButton;
	private TextView titleTextView;
	private View waitView;
	private ImageView  noTrystImageView;//无约空图片
	/**
	 * Overwritten by refreshCityTitle from MUtils.readCity, then sent to every listTryst call and
	 * to the search screen.
	 */
	private String city_name="上海市";
	
	private List<String> feeList;
	private List<String> objList;
	//筛选列表
	private LinearLayout feeTypeLayout;
	private LinearLayout objTypeLayout;
	private LinearLayout titleLayout;
	private TextView feeTypeTextView;
	private TextView objTypeTextView;
	private RelativeLayout maskLayout;
	private LinearLayout filterContentLayout;
	/**
	 * Positions in feeList and objList, sent as-is to listTryst as filter values, so the order of
	 * entries in initFilterData matters; 0 selects the first entry.
	 */
	private int selFeeIndex=0;
	private int selObjIndex=0;
	private GPSUtils gpsUtils;//全局gps判断
	
	@Override
	protected void initContentView(LayoutInflater inflater, ViewGroup container,
								   Bundle savedInstanceState) {
		fragmentView=inflater.inflate(R.layout.fragment_tryst_layout, container,false);
		fragmentName="TrystFragment";
	}

	@Override
	protected void initElements() {
		searchButton=findButton(R.id.tryst_search_btn);
		titleLayout=findLinearLayout(R.id.tryst_top_title_layout);
		recyclerView = (LRecyclerView) fragmentView.findViewById(R.id.tryst_recycler);
		titleTextView=(TextView) fragmentView.findViewById(R.id.tryst_title_view);
		addButton=findButton(R.id.tryst_add_btn);
		waitView=findView(R.id.tryst_wait_view);
		noTrystImageView=findImageView(R.id.tryst_no_tryst_img);
		//筛选列表
		maskLayout=findRelativeLayout(R.id.tryst_filter_mask_layout);
		filterContentLayout=findLinearLayout(R.id.tryst_filter_content_layout);
		feeTypeLayout=findLinearLayout(R.id.tryst_filter_feetype_layout);
		objTypeLayout=findLinearLayout(R.id.tryst_filter_objtype_layout);
		feeTypeTextView=findTextView(R.id.tryst_filter_feetype_text);
		objTypeTextView=findTextView(R.id.tryst_filter_objtype_text);
	}

	@Override
	protected void initObject() {
		dao=new TrystDao(parent);
		initFilterData();
		//初始化本地数据
		list = new ArrayList<Tryst>();
		TrystAdapter mAdapter=new TrystAdapter(parent, list, R.layout.view_tryst_list_item_layout);
		// The wrapper adds a refresh header row, which is why onActivityResult redraws row
		// position+1.
		adapter = new LRecyclerViewAdapter(mAdapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(parent));
		recyclerView.setAdapter(adapter);
		refreshCityTitle();

		// When GPS reports a city and MUtils.checkCityAndTip returns true, a dialog offers the
		// switch; OK stores the city, refreshes the title and reloads. The title is refreshed
		// again right away, before the user answers.
		gpsUtils=new GPSUtils(){
			@Override
			public void onCheckSuccess(final String city) {
				super.onCheckSuccess(city);
				Boolean check= MUtils.checkCityAndTip(parent,city);
				if(check){
					XConfirm confirm=new XConfirm((Activity) parent,"提示","系统检测到您当前在"+city+"\n是否切换？"){
						@Override
						public void onClickOK() {
							super.onClickOK();
							MUtils.writeCity(parent,city);
							refreshCityTitle();
							initData();
						}
					};
					confirm.showDialog();
				}
				refreshCityTitle();
			}
		};
		gpsUtils.checkGPS(parent);
	}

	protected void initFilterData(){
		//费用列表
		feeList=new ArrayList<String>();
		feeList.add("全部");
		feeList.add("已买票");
		feeList.add("我请客");
		feeList.add("AA付款");
		//对象列表
		objList=new ArrayList<String>();
		objList.add("全部");
		objList.add("男生");
		objList.add("女生");
		objList.add("不限男女");
	}

	
	@Override
	protected void initInterFace() {
		// The wait view stays visible until the first refreshFunc result arrives, since only
		// refreshFunc hides it.
		waitView.setVisibility(View.VISIBLE);
		noTrystImageView.setVisibility(View.GONE);
		// 设置下拉刷新进度样式
		recyclerView.setRefreshProgressStyle(0);
		// 推荐使用箭头，抑或使用默认样式也可以
		recyclerView.setArrowImageView(R.drawable.x_listview_arrow);
		// 设置加载更多样式
		recyclerView.setLoadingMoreProgressStyle(0);
		recyclerView.setFooterViewHint("加载中...", "已加载全部", "网络不给力,点击再试一遍吧");
	}
	//刷新城市title
	private void refreshCityTitle(){
		city_name=MUtils.readCity(parent);
		titleTextView.setText(city_name);
	}

	@Override
	protected void initData() {
		// The first load starts 300 ms later; when offline it shows a notice and calls
		// refreshComplete so the header does not keep spinning.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				//初始化先加载列表
				if(XNetWork.IsConnected(parent)){
					parent.showLoading();
					refreshFunc();
				}else{
					parent.showInfo(getResources().getString(R.string.x_no_net_work));
					recyclerView.refreshComplete(10);
				}
			}
		}, 300);
	}


	@Override
	protected void initEvent() {
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-in users open the editor for result 1000 so a new tryst triggers a
				// refresh; others are sent to login with no result expected.
				if(UserData.get(parent).isLogin()){
					Intent intent=new Intent(parent,EditActivity.class);
					startActivityForResult(intent,1000);
				}else{
					Intent intent=new Intent(parent,LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(parent,SearchTrystActivity.class);
				intent.putExtra("cityname",city_name);
				startActivity(intent);
			}
		});
		// The title layout and the title text both open the city picker with request 1005, handled
		// in onActivityResult.
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(parent,SelCityActivity.class);
				intent.putExtra("hot",true);
				startActivityForResult(intent,1005);
			}
		});
		titleTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(parent,SelCityActivity.class);
				intent.putExtra("hot",true);
				startActivityForResult(intent,1005);
			}
		});
		//recycle的功能操作
		// 设置下拉刷新监听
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
		// 设置加载更多监听
		recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Offline load-more also calls refreshComplete to end the footer's loading state.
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
			public void onItemClick(View view, final int position) {
				final Tryst ts=list.get(position);
				// A tryst published by the current user opens its detail page; any other opens
				// sign-up for result 1001, with its position so that only that row is updated
				// afterwards.
				if(ts.getPublishBy().getOid().equals(UserData.get(parent).getUid())){
					Intent intent=new Intent(getActivity(), TrystDetailActivity.class);
					intent.putExtra("tid",ts.getOid());
					startActivity(intent);
				}else{
					Intent intent=new Intent(getActivity(), SignUpActivity.class);
					intent.putExtra("tid",ts.getOid());
					intent.putExtra("position",position);
					startActivityForResult(intent,1001);
				}
			}
		});

		//筛选按钮查看页面
		feeTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFeeTypeView();
			}
		});
		objTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showObjTypeView();
			}
		});
		//蒙层监听隐藏
		maskLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				maskLayout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that happens before initObject has created gpsUtils.
		if(gpsUtils!=null){
			gpsUtils.onDestory();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new tryst from the editor (request and result 1000, non-null data) reloads from page
		// 1.
		if(requestCode==1000&&resultCode==1000){
			if(data!=null){
				//刷新列表
				refreshFunc();
			}
		}else if(requestCode==1005&&resultCode==1005){
			// A picked city is stored, and the list is emptied and redrawn before initData
			// reloads, so the old city's trysts are not shown during the 300 ms delay.
			if(data!=null&&data.getStringExtra("city")!=null){
				String city=data.getStringExtra("city");
				MUtils.writeCity((Context) parent,city);
				city_name=city;
				list.clear();
				adapter.notifyDataSetChanged();
				refreshCityTitle();
				initData();
			}
		}else if(requestCode==1001&&resultCode==1001){
			if(data!=null){
				// -1 is the fallback when no position came back, and no row is touched then.
				int position=data.getIntExtra("position",-1);
				if(position!=-1){
					Tryst item=list.get(position);
					if(item!=null){
						// The joined count is raised by one locally and only that row is redrawn
						// (the wrapper's row 0 is the refresh header), with no refetch of the list.
						item.setPartIn(item.getPartIn()+1);
						list.set(position,item);
						adapter.notifyItemChanged(position+1);
					}
				}
			}
		}
	}

	//刷新操作
	private void refreshFunc(){
		new XTaskHelper()
		{
			@Override
			public void onSuccess() {
				super.onSuccess();
				parent.closeLoading();
				waitView.setVisibility(View.GONE);
				// HTTP failure shows the HTTP message; a server-side failure shows its message and
				// may call reLogin; null list data leaves the current list unchanged.
				if(entity.getHttpSuccess()){
					if(entity.getSuccess()){
						if(entity.getListDatas()!=null){
							list.clear();
							list.addAll(entity.getListDatas());
							// Load-more is switched off once the list holds the server's total:
							// with 20 rows and a data count of 20 it turns off, while 20 of 25
							// keeps it on.
							if(list.size()>=entity.getDataCount()){
								recyclerView.setLoadMoreEnabled(false);
							}else{
								recyclerView.setLoadMoreEnabled(true);
							}
							adapter.notifyDataSetChanged();
							// An empty result hides the list and shows the no-tryst image instead.
							if(list.size()>0){
								noTrystImageView.setVisibility(View.GONE);
								recyclerView.setVisibility(View.VISIBLE);
							}else{
								noTrystImageView.setVisibility(View.VISIBLE);
								recyclerView.setVisibility(View.GONE);
							}
						}
					}else{
						if(entity.getIsNeedLogin()){
							UserData.reLogin(parent);
						}
						parent.showInfo(entity.getMsg());
					}
				}else{
					parent.showInfo(entity.getHttpMsg());
				}
				// Runs on every branch so the pull-to-refresh header always finishes.
				recyclerView.refreshComplete(10);
			}
			@Override
			public void doThread() {
				super.doThread();
				// Resetting here makes any refresh, including one after a filter change, restart
				// at page 1.
				pageIndex=1;
				entity=dao.listTryst(pageIndex,city_name,selFeeIndex,selObjIndex,"");
			}
		};
	}
	//加载更多操作
	private void loadMoreFunc(){
		new XTaskHelper()
		{
			@Override
			public void onSuccess() {
				super.onSuccess();
				parent.closeLoading();
				if(entity.getHttpSuccess()){
					if(entity.getSuccess()){
						// An empty page appends nothing and leaves the load-more setting as it
						// was.
						if(entity.getListDatas()!=null&&entity.getListDatas().size()>0){
							list.addAll(entity.getListDatas());
							if(list.size()>=entity.getDataCount()){
								recyclerView.setLoadMoreEnabled(false);
							}else{
								recyclerView.setLoadMoreEnabled(true);
							}
							adapter.notifyDataSetChanged();
						}
					}else{
						// Rolling back means the next load-more asks for the same page again; for
						// example, a failed request for page 3 leaves pageIndex at 2.
						pageIndex--;
						if(entity.getIsNeedLogin()){
							UserData.reLogin(parent);
						}
						parent.showInfo(entity.getMsg());
					}
				}else{
					pageIndex--;
					parent.showInfo(entity.getHttpMsg());
				}
				recyclerView.refreshComplete(10);
			}
			@Override
			public void doThread() {
				super.doThread();
				// Raised before the query, so from page 1 this requests page 2.
				pageIndex++;
				entity=dao.listTryst(pageIndex,city_name,selFeeIndex,selObjIndex,"");
			}
		};
	}

	//显示筛选列表
	private void showFeeTypeView(){
		// The mask is hidden, the shared content layout is cleared, and one row per fee option is
		// inflated and tagged with its index; the current choice gets a different text colour, and
		// then the mask is shown.
		maskLayout.setVisibility(View.GONE);
		//清空layout
		if(filterContentLayout.getChildCount()>0){
			filterContentLayout.removeAllViews();
		}
		for(int i=0;i<feeList.size();i++){
			View contentView= LayoutInflater.from(parent).inflate(R.layout.view_filter_textview_layout,null);
			TextView textView=(TextView)contentView.findViewById(R.id.filter_text_view);
			textView.setText(feeList.get(i));
			// The listener reads this index back through toString and parseInt.
			contentView.setTag(i);
			if(selFeeIndex==i){
				textView.setTextColor(0xFF214C79);
			}else{
				textView.setTextColor(0xFF4A4A4A);
			}
			filterContentLayout.addView(contentView);
			contentView.setOnClickListener(new OnClickFeeTypeListener());
		}
		maskLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * Builds the audience menu the same way in the same content layout, so only one filter menu is
	 * shown at a time.
	 */
	private void showObjTypeView(){
		maskLayout.setVisibility(View.GONE);
		//清空layout
		if(filterContentLayout.getChildCount()>0){
			filterContentLayout.removeAllViews();
		}
		for(int i=0;i<objList.size();i++){
			View contentView= LayoutInflater.from(parent).inflate(R.layout.view_filter_textview_layout,null);
			TextView textView=(TextView)contentView.findViewById(R.id.filter_text_view);
			textView.setText(objList.get(i));
			contentView.setTag(i);
			if(selObjIndex==i){
				textView.setTextColor(0xFF214C79);
			}else{
				textView.setTextColor(0xFF4A4A4A);
			}
			filterContentLayout.addView(contentView);
			contentView.setOnClickListener(new OnClickObjTypeListener());
		}
		maskLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Stores the tapped fee index, updates the label and reloads from page 1 with the new filter
	 * before hiding the mask.
	 */
	private class OnClickFeeTypeListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			selFeeIndex=Integer.parseInt(v.getTag().toString());
			feeTypeTextView.setText(feeList.get(selFeeIndex));
			parent.showLoading();
			refreshFunc();
			maskLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Stores the tapped audience index, updates the label and reloads from page 1 with the new
	 * filter before hiding the mask.
	 */
	private class OnClickObjTypeListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			selObjIndex=Integer.parseInt(v.getTag().toString());
			objTypeTextView.setText(objList.get(selObjIndex));
			parent.showLoading();
			refreshFunc();
			maskLayout.setVisibility(View.GONE);
		}
	}
}
