/*
 * Shows the device's image folders in a list and passes the user's pick from the per-folder screen
 * back to its own caller. Folders are loaded through an XTaskHelper into listFolders, then copied
 * into the static list that the adapter displays. Other screens look up that static list by folder
 * name, and it is cleared when this activity is destroyed. Subclasses supply toClass and the top
 * bar and back button resources through the protected fields.
 */
package com.jalnonix.widget.localalbum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalnonix.R;
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.widget.localalbum.common.LocalFolder;
import com.jalnonix.widget.localalbum.common.LocalImageHelper;

import java.util.ArrayList;
import java.util.List;

public class XLocalAlbumActivity extends BaseActivity {
	protected int TOP_BAR_RES = 0;
	protected int BACK_BTN_RES = 0;
	/**
	 * Used both as the request code and as the result code that the folder screen returns with.
	 */
	private final int REQUEST_CODE = 1000;

	private RelativeLayout topBar;
	private Button backButton;
	private ListView listView;

	private List<LocalFolder> listFolders;
	private XLocalFolderAdapter adapter;
	/**
	 * Static folder list shared across screens: the adapter shows it and the file list screen
	 * searches it by name, so it outlives any one instance.
	 */
	public static List<LocalFolder> list = new ArrayList<LocalFolder>();
	protected Class<?> toClass;
	private int allSelCount = 0;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.x_local_album_folder_layout);
	}

	@Override
	public BasePresenter initPresenter() {
		return null;
	}

	@Override
	protected void initElements() {
		topBar = findRelativeLayout(R.id.local_album_top_bar);
		backButton = findButton(R.id.local_album_folder_back_btn);
		listView = findListView(R.id.local_album_folder_listview);
	}

	@Override
	protected void initObject() {
		// Number of pictures the caller has already chosen, passed on so the next screen can cap
		// the total.
		allSelCount = getIntent().getIntExtra("selcount", 0);
		listFolders = new ArrayList<LocalFolder>();
		adapter = new XLocalFolderAdapter(getApplicationContext(), list, R.layout.x_local_album_folder_item_layout);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initInterFace() {
		topBar.setBackgroundResource(TOP_BAR_RES);
		backButton.setBackgroundResource(BACK_BTN_RES);
	}

	@Override
	protected void initData() {
		showLoading();
		loacFolder();
	}

	@Override
	protected void initEvent() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LocalFolder item = list.get(position);
				if (item != null) {
					Intent intent = new Intent(getApplicationContext(),
							toClass);
					intent.putExtra("name", item.getName());
					intent.putExtra("selcount", allSelCount);
					startActivityForResult(intent, REQUEST_CODE);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result is passed on only when it comes back with the same code and carries a data
		// extra; this screen then closes, so the pick goes straight to its caller.
		if (requestCode == REQUEST_CODE && resultCode == REQUEST_CODE
				&& data.getSerializableExtra("data") != null) {
			Intent intent = new Intent();
			intent.putExtra("data", data.getSerializableExtra("data"));
			setResult(REQUEST_CODE, intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (list != null && list.size() > 0)
			list.clear();
	}

	protected void loacFolder() {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				closeLoading();
				// An empty scan leaves the previous list and the adapter untouched; otherwise
				// listFolders is cleared after copying so it is not reused.
				if (listFolders.size() > 0) {
					list.clear();
					list.addAll(listFolders);
					adapter.notifyDataSetChanged();
					listFolders.clear();
				}
			}

			@Override
			public void doThread() {
				super.doThread();
				listFolders = LocalImageHelper.getInstance(
						getApplicationContext()).initImage();
			}
		};
	}
}
