/*
 * Abstract base for the app's fragment activities. onCreate registers the activity with
 * XApplication, then runs the subclass hooks in a fixed order: content view, loading dialog
 * creation, elements, objects, interface, status bar, data and events. The class also gives one
 * shared loading dialog for both the "loading" and "committing" states, icon toasts through
 * Toasty, typed view lookups, and Umeng session calls on resume and pause. When
 * isAutoVisibleKeyBord is true, every touch-down hides the soft keyboard before the touch is
 * dispatched.
 */
package com.jalnonix.mvp.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.mingle.widget.ShapeLoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.jalnonix.R;
import com.jalnonix.basic.XApplication;
import com.jalnonix.util.XApp;
import com.jalnonix.widget.zlistview.widget.ZListView;

import es.dmoral.toasty.Toasty;

import org.zackratos.ultimatebar.UltimateBar;

public abstract class XBaseFragmentActivity extends FragmentActivity {
    /**
     * Read in dispatchTouchEvent on each touch, where it is unboxed, so it must stay non-null;
     * subclasses set it to false to keep the keyboard open while tapping around the screen.
     */
    protected Boolean isAutoVisibleKeyBord = true;
    /**
     * Only read inside initStatusBar: false paints a solid status bar color, true makes the bar
     * immersive. A subclass must set it before initStatusBar runs, for example in a field
     * initializer or one of the earlier hooks.
     */
    protected Boolean isInner = false;

    protected UltimateBar ultimateBar;

    /**
     * A single dialog instance backs both showLoading and showCommitView, so opening one replaces
     * the text of the other and either close method dismisses it.
     */
    protected ShapeLoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加Activity到容器中
		XApplication.getInstance().AddActivity(this);
		// initContentView runs before loadingDialog is built, so calling any show method from it
		// would hit a null field.
		initContentView(savedInstanceState);
        loadingDialog = new ShapeLoadingDialog.Builder(this).build();
		initElements();
		initObject();
		initInterFace();
		// Placed after initElements, initObject and initInterFace so that those hooks can still
		// change isInner before the bar style is chosen.
		initStatusBar();
		initData();
		initEvent();
	}

	// 初始化状态栏
	protected void initStatusBar() {
		ultimateBar = new UltimateBar(this);
		if (!isInner) {
			// A fixed opaque ARGB color used for every non-immersive screen.
			ultimateBar.setColorBar(0xff244c7f);
		} else {
			ultimateBar.setImmersionBar();
		}
	}

	protected abstract void initContentView(Bundle savedInstanceState);
	protected abstract void initElements();
	protected abstract void initObject();
	protected abstract void initInterFace();
	protected abstract void initData();
	protected abstract void initEvent();
	 
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so the analytics library can measure the time
		// spent on each activity.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * showLoading does not reset setCanceledOnTouchOutside, so after a showCommitView call the
	 * shared dialog still ignores outside touches here.
	 */
	public void showLoading() {
		loadingDialog.getBuilder().loadText("加载中...");
		loadingDialog.show();
	}

	public void showLoading(String msg) {
		loadingDialog.getBuilder().loadText(msg);
		loadingDialog.show();
	}

	/**
	 * The null check covers a call made before onCreate has built the dialog; dismissing a dialog
	 * that is not showing has no visible effect.
	 */
	public void closeLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Outside touches are disabled so that the user cannot dismiss the dialog while a submission
	 * is in progress.
	 */
	public void showCommitView() {
		loadingDialog.getBuilder().loadText("提交中...");
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	public void showCommitView(String msg) {
		loadingDialog.getBuilder().loadText(msg);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	public void closeCommitView() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * The four icon toasts differ only in the drawable placed beside the message; showToast shows
	 * the same style with no icon.
	 */
	public void showInfo(String msg) {
		Toasty.normal(this, msg, ContextCompat.getDrawable(this, R.drawable.ic_error_outline_white_48dp)).show();
	}

	public void showSuccess(String msg) {
		Toasty.normal(this, msg, ContextCompat.getDrawable(this, R.drawable.ic_check_white_48dp)).show();
	}

	public void showError(String msg) {
		Toasty.normal(this, msg, ContextCompat.getDrawable(this, R.drawable.ic_clear_white_48dp)).show();
	}

	public void showWarnig(String msg) {
		Toasty.normal(this, msg, ContextCompat.getDrawable(this, R.drawable.ic_warning_outline_white)).show();
	}

	public void showToast(String msg) {
		Toasty.normal(this, msg).show();
	}

    /**
     * The typed finders below just cast this result, so an id that points to a different view type
     * throws ClassCastException, while an id that is not found gives null.
     */
    protected View findView(int viewID) {
        return findViewById(viewID);
    }

    protected Button findButton(int viewID) {
        return (Button) findView(viewID);
    }

    protected TextView findTextView(int viewID) {
        return (TextView) findView(viewID);
    }

    protected RelativeLayout findRelativeLayout(int viewID) {
        return (RelativeLayout) findView(viewID);
    }

    protected HorizontalScrollView findHorizontalScrollView(int viewID) {
        return (HorizontalScrollView) findView(viewID);
    }

    protected SimpleDraweeView findSimpleDraweeView(int viewID) {
        return (SimpleDraweeView) findView(viewID);
    }

    protected GridView findGridView(int viewID) {
        return (GridView) findView(viewID);
    }

    protected ScrollView findScrollView(int viewID) {
        return (ScrollView) findView(viewID);
    }

    protected LinearLayout findLinearLayout(int viewID) {
        return (LinearLayout) findView(viewID);
    }

    protected ImageButton findImageButton(int viewID) {
        return (ImageButton) findView(viewID);
    }

    protected ListView findListView(int viewID) {
        return (ListView) findView(viewID);
    }

    protected ZListView findZListView(int viewID) {
        return (ZListView) findView(viewID);
    }

    protected EditText findEidtText(int viewID) {
        return (EditText) findView(viewID);
    }

    protected ImageView findImageView(int viewID) {
        return (ImageView) findView(viewID);
    }

    protected RecyclerView findRecyclerView(int viewId) {
        return (RecyclerView) findView(viewId);
    }

    protected LRecyclerView findLRecyclerView(int viewId) {
        return (LRecyclerView) findView(viewId);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN triggers the hide, and the event is still passed to super, so taps and
        // scrolls keep working as normal.
        if (isAutoVisibleKeyBord && ev.getAction() == MotionEvent.ACTION_DOWN) {
            XApp.controlKeybord(this, true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
