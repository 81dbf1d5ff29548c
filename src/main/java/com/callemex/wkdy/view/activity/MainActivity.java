/*
 * Main screen that hosts five tab fragments in one container. initObject builds them in a fixed
 * order whose list index is the tab index used everywhere, initInterFace adds only the first, and
 * selectChanged adds the others the first time they are picked. currIndex records the visible tab;
 * transition direction, guide choice and refresh checks all read it. Each tab click switches the
 * fragment and then repaints all five icons and labels by hand. showGuide shows first-run guide
 * overlays per app version, a click on one dismisses it and stores a flag, and two back presses
 * within two seconds leave the screen.
 */
package com.callemex.wkdy.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnonix.mvp.view.BaseFragmentActivity;
import com.jalnonix.util.XApp;
import com.jalnonix.util.XPreferences;
import com.jalnonix.util.XSize;
import com.callemex.wkdy.R;
import com.callemex.wkdy.configure.MVar;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.presenter.MainPresenter;
import com.callemex.wkdy.utils.GPSUtils;
import com.callemex.wkdy.view.api.IMainView;
import com.callemex.wkdy.view.fragment.FlexFragment;
import com.callemex.wkdy.view.fragment.HomeFragment;
import com.callemex.wkdy.view.fragment.MineFragment;
import com.callemex.wkdy.view.fragment.MovieFragment;
import com.callemex.wkdy.view.fragment.TrystFragment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;

public class MainActivity extends BaseFragmentActivity<IMainView, MainPresenter> implements IMainView{
	/**
	 * Tabs A to E map to fragment indexes 0 to 4. Each layout is the click target, and its icon
	 * and label are recolored on selection.
	 */
	protected RelativeLayout tabsALayout, tabsBLayout, tabsCLayout, tabsDLayout, tabsELayout;
	protected ImageView tabsAimg, tabsBimg, tabsCimg, tabsDimg, tabsEimg;
	protected TextView tabsATextView, tabsBTextView, tabsCTextView, tabsDTextView, tabsETextView;
	//首页引导页
	protected LinearLayout homeGuideLayout;
	//约电影引导页
	protected LinearLayout movieGuideLayout;
	//约见面
	protected LinearLayout trystGuideLayout;
	//我的
	protected LinearLayout mineGuideLayout;
	//首页引导
	protected ImageView homeGuideImageViewOne;
	//我的引导页
	protected ImageView mineGuideImageViewOne;
	//约见面引导页
	protected ImageView trystGuideImageViewThree;


	/**
	 * These fields are null until initObject runs, which the null checks in the click handlers
	 * also cover.
	 */
	protected HomeFragment    homeFragment  = null;
	protected MovieFragment   movieFragment = null;
	protected TrystFragment   trystFragment = null;
	protected FlexFragment    flexFragment  = null;
	protected MineFragment    mineFragment  = null;
	/**
	 * The list order fixes the tab indexes: 0 home, 1 movie, 2 tryst, 3 flex, 4 mine.
	 */
	protected ArrayList<Fragment> fragments;
	/**
	 * Starts at 0 because initInterFace adds home first. It is only reassigned in showTab.
	 */
	protected int currIndex = 0;
	
	/**
	 * Time in ms of the last back press that showed the exit toast. With the starting value 0, the
	 * first press only warns.
	 */
	protected long            exitTime      = 0;	
	/**
	 * Set on every pause, so that only the next resume tries refreshUCenter.
	 */
	protected Boolean isOnResume =false;
	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main_layout);
	}

	@Override
	public MainPresenter initPresenter() {
		return new MainPresenter(this);
	}

	@Override
	protected void initElements() {
		tabsALayout = findRelativeLayout(R.id.tabs_sel_a);
		tabsBLayout = findRelativeLayout(R.id.tabs_sel_b);
		tabsCLayout = findRelativeLayout(R.id.tabs_sel_c);
		tabsDLayout = findRelativeLayout(R.id.tabs_sel_d);
		tabsELayout = findRelativeLayout(R.id.tabs_sel_e);
		
		tabsAimg = findImageView(R.id.tabs_sel_a_img);
		tabsBimg = findImageView(R.id.tabs_sel_b_img);
		tabsCimg = findImageView(R.id.tabs_sel_c_img);
		tabsDimg = findImageView(R.id.tabs_sel_d_img);
		tabsEimg = findImageView(R.id.tabs_sel_e_img);
		
		tabsATextView = findTextView(R.id.tabs_sel_a_tv);
		tabsBTextView = findTextView(R.id.tabs_sel_b_tv);
		tabsCTextView = findTextView(R.id.tabs_sel_c_tv);
		tabsDTextView = findTextView(R.id.tabs_sel_d_tv);
		tabsETextView = findTextView(R.id.tabs_sel_e_tv);
		
		homeGuideLayout = findLinearLayout(R.id.main_userguide_home_layout);
		homeGuideImageViewOne = findImageView(R.id.newuser_main_one_img);
		
		movieGuideLayout = findLinearLayout(R.id.main_userguide_movie_layout);
		trystGuideLayout = findLinearLayout(R.id.main_userguide_tryst_layout);
		trystGuideImageViewThree = findImageView(R.id.newuser_guide_tryst_img);
		mineGuideLayout = findLinearLayout(R.id.main_userguide_mine_layout);
		mineGuideImageViewOne = findImageView(R.id.mine_newuser_img_one);
	}

	@Override
	protected void initObject() {
		// The location check starts before the fragments exist.
		checkGps();
		fragments = new ArrayList<Fragment>();
		homeFragment  = new HomeFragment();
		movieFragment = new MovieFragment();
		trystFragment = new TrystFragment();
		flexFragment = new FlexFragment();
		mineFragment  = new MineFragment();

		fragments.add(homeFragment);
		fragments.add(movieFragment);
		fragments.add(trystFragment);
		fragments.add(flexFragment);
		fragments.add(mineFragment);
	}
	
	/**
	 * The anonymous GPSUtils subclass only delegates onCheckSuccess to super, so GPSUtils itself
	 * handles the city result.
	 */
	protected void checkGps(){
		GPSUtils gpsUtils = new GPSUtils(){
			@Override
			public void onCheckSuccess(String city) {
				super.onCheckSuccess(city);
			}
		};
		gpsUtils.checkGPS(this);	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The first resume after creation skips this. Later resumes refresh the user center only
		// if MVar.isRefreshUserCenter was set in the meantime.
		if(isOnResume){
			refreshUCenter();
			isOnResume = false;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isOnResume = true;
	}
	@Override
	protected void initInterFace() {
		// Only the home fragment is added here. The others join the same container the first time
		// selectChanged picks them.
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		ft.add(R.id.tab_content, fragments.get(0));
		ft.commit();
					
		// Paints tab A as selected to match currIndex 0. The other tabs keep their layout
		// defaults.
		tabsAimg.setImageResource(R.mipmap.main_sel);
		tabsATextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_sel_textcolor));
	}

	@Override
	protected void initData() {
		// Runs after the views and fragments are set up.
		presenter.connectRMCloud();
	}

	@Override
	protected void initEvent() {
		tabsALayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches the fragment first, then repaints all five tabs so that only A shows
				// the selected icon and color.
				selectChanged(0);
				
				tabsAimg.setImageResource(R.mipmap.main_sel);
				tabsATextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_sel_textcolor));
				
				tabsBimg.setImageResource(R.mipmap.movie);
				tabsBTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_textcolor));
				
				tabsCimg.setImageResource(R.mipmap.tryst);
				tabsCTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_textcolor));

				tabsDimg.setImageResource(R.mipmap.flex);
				tabsDTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_textcolor));
				
				tabsEimg.setImageResource(R.mipmap.mine);
				tabsETextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_textcolor));
			}
		});
		tabsBLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectChanged(1);
				
				tabsAimg.setImageResource(R.mipmap.main);
				tabsATextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_textcolor));
				
				tabsBimg.setImageResource(R.mipmap.movie_sel);
				tabsBTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_sel_textcolor));
				
				tabsCimg.setImageResource(R.mipmap.tryst);
				tabsCTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_textcolor));
				
				tabsDimg.setImageResource(R.mipmap.flex);
				tabsDTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_textcolor));
				
				tabsEimg.setImageResource(R.mipmap.mine);
				tabsETextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_textcolor));
				//刷新列表，点击才刷新
				if(MVar.isRefreshCity){
					if(movieFragment != null && movieFragment.isAdded()){
						movieFragment.loadHotFunc();
					}
				}
			}
		});
		tabsCLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectChanged(2);
				
				tabsAimg.setImageResource(R.mipmap.main);
				tabsATextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_textcolor));
				
				tabsBimg.setImageResource(R.mipmap.movie);
				tabsBTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_textcolor));
				
				tabsCimg.setImageResource(R.mipmap.tryst_sel);
				tabsCTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_sel_textcolor));
				
				tabsDimg.setImageResource(R.mipmap.flex);
				tabsDTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_textcolor));
				
				tabsEimg.setImageResource(R.mipmap.mine);
				tabsETextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_textcolor));
			}
		});
		
		tabsDLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectChanged(3);
				
				tabsAimg.setImageResource(R.mipmap.main);
				tabsATextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_textcolor));
				
				tabsBimg.setImageResource(R.mipmap.movie);
				tabsBTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_textcolor));
				
				tabsCimg.setImageResource(R.mipmap.tryst);
				tabsCTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_textcolor));

				tabsDimg.setImageResource(R.mipmap.flex_sel);
				tabsDTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_sel_textcolor));
				
				tabsEimg.setImageResource(R.mipmap.mine);
				tabsETextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_textcolor));
			}
		});
		
		tabsELayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectChanged(4);
							
				tabsAimg.setImageResource(R.mipmap.main);
				tabsATextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_textcolor));
				
				tabsBimg.setImageResource(R.mipmap.movie);
				tabsBTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_textcolor));
				
				tabsCimg.setImageResource(R.mipmap.tryst);
				tabsCTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_textcolor));

				tabsDimg.setImageResource(R.mipmap.flex);
				tabsDTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_textcolor));
				
				tabsEimg.setImageResource(R.mipmap.mine_sel);
				tabsETextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_sel_textcolor));
				// currIndex is already 4 after selectChanged(4). On the first selection the add
				// has only just been committed, and commit runs asynchronously, so isAdded can
				// still be false. Setting the flag makes refreshUCenter call refreshInfo.
				if((currIndex==4) && (mineFragment != null && mineFragment.isAdded())){
					MVar.isRefreshUserCenter = true;
					refreshUCenter();
				}
			}
		});
		
		homeGuideLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//记录当前版本已看过引导
				String version = XApp.versionName(getApplicationContext());
				// The key joins the tab name to the version name, so version 2.1 stores
				// home_first_2.1 and each new version shows the guide again.
				XPreferences.writeSharedBool(getApplicationContext(), "home_first_" + version, true);
				homeGuideLayout.setVisibility(View.GONE);
				// The home fragment also hides its own guide image, but only while it is the
				// visible, attached tab.
				if((currIndex == 0) && (homeFragment!=null) && (homeFragment.isAdded())){
					homeFragment.hiddenGuideImage();
				}
			}
		});
		movieGuideLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//记录当前版本已看过引导
				String version = XApp.versionName(getApplicationContext());
				// Uses the same per-version flag scheme as home, with the key prefix movie_first_
				// and no fragment callback.
				XPreferences.writeSharedBool(getApplicationContext(), "movie_first_" + version, true);
				movieGuideLayout.setVisibility(View.GONE);
			}
		});
		trystGuideLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//记录当前版本已看过引导
				String version = XApp.versionName(getApplicationContext());
				// Stores the per-version flag under the key prefix tryst_first_.
				XPreferences.writeSharedBool(getApplicationContext(), "tryst_first_" + version, true);
				trystGuideLayout.setVisibility(View.GONE);
			}
		});
		
		mineGuideLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//记录当前版本已看过引导
				String version = XApp.versionName(getApplicationContext());
				// Stores the per-version flag under the key prefix mine_first_.
				XPreferences.writeSharedBool(getApplicationContext(), "mine_first_" + version, true);
				mineGuideLayout.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * 刷新个人中心信息
	 */
	private void refreshUCenter(){
		// Refreshes only when the flag was raised and the mine fragment is attached. Clearing it
		// afterwards makes repeated calls do nothing until it is set again.
		if(MVar.isRefreshUserCenter && mineFragment != null && mineFragment.isAdded()){
			mineFragment.refreshInfo();
			MVar.isRefreshUserCenter = false;
		}
	}
	/**
	 * Switches to tab C from outside, with the same steps as the tab C click handler.
	 */
	public void gotoTrystTab(){
		selectChanged(2);
				
		tabsAimg.setImageResource(R.mipmap.main);
		tabsATextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_textcolor));
		
		tabsBimg.setImageResource(R.mipmap.movie);
		tabsBTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_textcolor));
		
		tabsCimg.setImageResource(R.mipmap.tryst_sel);
		tabsCTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_sel_textcolor));
		
		tabsDimg.setImageResource(R.mipmap.flex);
		tabsDTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_textcolor));
		
		tabsEimg.setImageResource(R.mipmap.mine);
		tabsETextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_bottom_textcolor));
	}
	
	/**
	 * Needs initObject to have filled fragments; currIndex only ever takes the values 0 to 4
	 * passed to showTab.
	 */
	public Fragment getCurrentFragment(){
		return fragments.get(currIndex);
	}

	/**
	 * Picks the direction by comparing the target with the old currIndex. Moving to a higher
	 * index, for example from 1 to 3, slides left; an equal or lower index slides right.
	 */
	private FragmentTransaction obtainFragmentTransaction(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (index > currIndex) {
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
		} else {
			ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
		}
		return ft;
	}
	
	/**
	 * The transaction is created before showTab updates currIndex, so its animation compares the
	 * target with the previous tab.
	 */
	public void selectChanged(int index) {  		  
		Fragment fragment = fragments.get(index);
		FragmentTransaction ft = obtainFragmentTransaction(index);
		// Hide and show alone do not trigger onPause or onResume, so these are called directly on
		// the outgoing fragment and on an incoming one that is already added.
		getCurrentFragment().onPause();
		if (fragment.isAdded()) {
			fragment.onResume();
		} else {
			// The first selection of a tab adds its fragment; later selections only show it.
			ft.add(R.id.tab_content, fragment);
		}
		showTab(index);
		ft.commit();
	}
	
	private void showTab(int idx) {
		// Commits one transaction per fragment, each with its own direction animation, showing
		// index idx and hiding every other one.
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			FragmentTransaction ft = obtainFragmentTransaction(idx);
			
			if (idx == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
		// Updated only after the loop, because obtainFragmentTransaction inside it reads the old
		// value.
		currIndex = idx;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at 10000 ms with exitTime 0 only warns and records 10000. A second
			// press at 11500 ms is within 2000 ms and exits, while one at 12500 ms warns again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次返回退出", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// Every exit disconnects the IM client. A full logout happens only when the
				// "disturb" preference is true.
				RongIMClient.getInstance().disconnect();
				boolean isDisturb = XPreferences.readSharedBool(getApplicationContext(), "disturb");
				if(isDisturb){
					//登出
					RongIM.getInstance().logout();
				}
				finish();
			}
			// Back is consumed in both branches, so the default back handling does not run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void showGuide(int homeTop){
		// Hides all four overlays first, so at most one guide, for the current tab, ends up
		// visible.
		movieGuideLayout.setVisibility(View.GONE);
		mineGuideLayout.setVisibility(View.GONE);
		trystGuideLayout.setVisibility(View.GONE);
		homeGuideLayout.setVisibility(View.GONE);
		if(currIndex == 0){
			String v = "home_first_" + XApp.versionName(getApplicationContext());
			boolean f = XPreferences.readSharedBool(getApplicationContext(), v);
			if(!f){
				// The image is 160x62 dp and pinned 20 dp from the right edge. Its top margin is
				// homeTop, used directly as pixels.
				RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(XSize.dp2Px(getApplicationContext(), 160f), XSize.dp2Px(getApplicationContext(), 62f));
				mainParams.rightMargin = XSize.dp2Px(getApplicationContext(),20f);
				mainParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				mainParams.topMargin = homeTop;
				homeGuideImageViewOne.setLayoutParams(mainParams);
				homeGuideLayout.setVisibility(View.VISIBLE);
			}
		}else if(currIndex == 1){
			String v = "movie_first_" + XApp.versionName(getApplicationContext());
			boolean f = XPreferences.readSharedBool(getApplicationContext(), v);
			if(!f){
				movieGuideLayout.setVisibility(View.VISIBLE);
			}
		}else if(currIndex == 2){
			String v = "tryst_first_" + XApp.versionName(getApplicationContext());
			boolean f = XPreferences.readSharedBool(getApplicationContext(), v);
			if(!f){
				RelativeLayout.LayoutParams tprams = new RelativeLayout.LayoutParams(XSize.dp2Px(getApplicationContext(), 230f), XSize.dp2Px(getApplicationContext(), 89f));
				// The top margin is 140 dp in pixels plus what XSize.calcZoomHeight returns for
				// 150, 200 and 90 dp in pixels.
				tprams.topMargin = XSize.dp2Px(getApplicationContext(), 140f)+XSize.calcZoomHeight(150, 200, XSize.dp2Px(getApplicationContext(),90f));
				tprams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				tprams.rightMargin = XSize.dp2Px(getApplicationContext(),30f);
				trystGuideImageViewThree.setLayoutParams(tprams);
				trystGuideLayout.setVisibility(View.VISIBLE);
			}
		}else if(currIndex == 3){
			
		}else if(currIndex == 4){
			UserData user =  UserData.get(getApplicationContext());
			// The mine guide appears only to users who are not logged in, and only once per
			// version.
			if(!user.isLogin()){
				String v = "mine_first_" + XApp.versionName(getApplicationContext());
				boolean f = XPreferences.readSharedBool(getApplicationContext(), v);
				if(!f){
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(XSize.dp2Px(getApplicationContext(),170f), XSize.dp2Px(getApplicationContext(), 93f));
					// Centers a 150 dp span on screen, then shifts it 60 dp right. On a 1080 px
					// screen at 3x density: (1080 - 450) / 2 + 180 = 495 px.
					params.leftMargin = (XSize.screenWidth(getApplicationContext())-XSize.dp2Px(getApplicationContext(), 150f))/2+XSize.dp2Px(getApplicationContext(), 60f);
					params.topMargin = XSize.dp2Px(getApplicationContext(),210f);
					mineGuideImageViewOne.setLayoutParams(params);
					mineGuideLayout.setVisibility(View.VISIBLE);				
				}
			}		
		}
	}
}
