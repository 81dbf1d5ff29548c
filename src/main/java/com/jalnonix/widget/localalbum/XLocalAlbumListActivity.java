/*
 * Shows the images of one folder, named by the "name" extra, in a grid where taps toggle selection
 * under a cap, and returns the chosen files as a serializable list. The files come from
 * XLocalAlbumActivity's static folder list, so that list must still hold the folder when this
 * screen loads. The grid adapter shares this activity's list, and every change ends with
 * notifyDataSetChanged.
 */
package com.jalnonix.widget.localalbum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnonix.R;
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.widget.localalbum.common.LocalFile;
import com.jalnonix.widget.localalbum.common.LocalFolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XLocalAlbumListActivity extends BaseActivity {
	/**
	 * Cap on the total number of pictures chosen, counting the allSelCount pictures picked before
	 * this screen opened.
	 */
	protected int MAX_SEL_PIC_COUNT = 9;
	protected int TOP_BAR_RES = 0;
	protected int BACK_BTN_RES = 0;
	private final int REQUEST_CODE = 1000;

	private RelativeLayout topBar;
	private Button backButton;
	private TextView titleTextView;
	private TextView okTextView;
	private GridView gridView;

	private XLocalListAdapter adapter;
	private List<LocalFile> list;
	private int allSelCount = 0;
	private String folderName = "";

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.x_local_album_list_layout);
	}

	@Override
	public BasePresenter initPresenter() {
		return null;
	}

	@Override
	protected void initElements() {
		backButton = findButton(R.id.local_album_list_back_btn);
		topBar = findRelativeLayout(R.id.local_album_list_top_bar);
		titleTextView = findTextView(R.id.local_album_list_title);
		gridView = (GridView) findView(R.id.gridview);
		okTextView = findTextView(R.id.local_album_list_ok);
	}

	@Override
	protected void initObject() {
		folderName = getIntent().getStringExtra("name");
		allSelCount = getIntent().getIntExtra("selcount", 0);
		list = new ArrayList<LocalFile>();
		adapter = new XLocalListAdapter(getApplicationContext(), list,
				R.layout.x_local_album_list_item_imageview);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void initInterFace() {
		topBar.setBackgroundResource(TOP_BAR_RES);
		backButton.setBackgroundResource(BACK_BTN_RES);
		titleTextView.setText(folderName);
	}

	@Override
	protected void initData() {
		loadList();
	}

	@Override
	protected void initEvent() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/**
		 * 设置图集单击事件OnItemClickListener，单击切换相应Item的选中状态：选中 <-> 非选中，
		 * 已达到最多可选数量时给出提示
		 */
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				LocalFile file = list.get(position);
				if (file.getIsChecked()) {
					file.setIsChecked(false);
					list.set(position, file);
				} else {
					List<LocalFile> clist = getSelList();
					// A new check is refused once the current checks plus earlier picks reach the
					// cap: with a cap of 9, 3 earlier picks and 6 checked here, 6 + 3 = 9, so the
					// tap is refused and the message offers 9 - 3 = 6.
					if (clist.size() + allSelCount >= MAX_SEL_PIC_COUNT) {
						showInfo("您最多只能选择" + (MAX_SEL_PIC_COUNT - allSelCount) + "张照片");
					} else {
						file.setIsChecked(true);
						list.set(position, file);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});

		/**
		 * 完成选择，将选择的图集返回到上一级Activiy
		 */
		okTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<LocalFile> selFiles = getSelList();
				if (selFiles.size() <= 0) {
					showInfo("未选择任何照片");
				} else {
					Intent intent = new Intent();
					intent.putExtra("data", (Serializable) selFiles);
					// Result code 1000 matches the code XLocalAlbumActivity checks before
					// forwarding the data.
					setResult(REQUEST_CODE, intent);
					finish();
				}
			}
		});
	}

	/**
	 * 获取所有选中的
	 * */
	protected List<LocalFile> getSelList() {
		// Builds a new list on each call by scanning every file, so the count always reflects the
		// current check states.
		List<LocalFile> clist = new ArrayList<LocalFile>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIsChecked()) {
				clist.add(list.get(i));
			}
		}
		return clist;
	}

	/**
	 * 加载列表图片
	 * */
	protected void loadList() {
		new XTaskHelper() {
			private List<LocalFile> loaded;

			@Override
			public void onSuccess() {
				super.onSuccess();
				// If the folder was not found or folderName is empty, loaded stays null and the
				// old list is kept, though the grid is still redrawn.
				if (loaded != null) {
					list.clear();
					list.addAll(loaded);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void doThread() {
				super.doThread();
				// Linear search for the first folder whose name equals folderName; index stays -1
				// if none matches.
				if (!folderName.equals("")) {
					int index = -1;
					for (int i = 0; i < XLocalAlbumActivity.list.size(); i++) {
						LocalFolder folder = XLocalAlbumActivity.list.get(i);
						if (folderName.equals(folder.getName())) {
							index = i;
							break;
						}
					}
					if (index != -1) {
						// Only picks the files here; the adapter's list is replaced and
						// notified in onSuccess.
						loaded = XLocalAlbumActivity.list.get(index)
								.getListFiles();
					}
				}
			}
		};

	}
}
