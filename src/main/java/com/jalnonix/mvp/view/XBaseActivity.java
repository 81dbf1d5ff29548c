/*
 * Abstract Activity base without a presenter: onCreate registers the activity, calls
 * initContentView, builds the shared loading dialog, then runs the other init hooks with the
 * status bar set up before initData. It offers the same loading, commit and toast methods as the
 * MVP bases but does not implement IBaseView, so it cannot be handed to a presenter as that type.
 * Finger-down events call XApp.controlKeybord while isAutoVisibleKeyBord is true, and resume and
 * pause report both page and session events to MobclickAgent. It overrides no onDestroy, as it has
 * no presenter to detach.
 */
package com.jalnonix.mvp.view;

import android.app.Activity;
import android.os.Bundle;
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
import android.widget.Toast;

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

/**
 * 传统的Activity形式的抽象类
 */

public abstract class XBaseActivity extends Activity {
    /**
     * Checked on each dispatched touch; a subclass sets it false to skip the finger-down keyboard
     * call.
     */
    protected Boolean isAutoVisibleKeyBord = true;
    protected UltimateBar ultimateBar;
    /**
     * Chooses the bar style in initStatusBar; it takes effect only when set before onCreate
     * reaches initStatusBar, that is in the hooks up to initInterFace.
     */
    protected Boolean isInner = false;
    /**
     * Null until onCreate builds it after initContentView; the show methods use it without a null
     * check, while the close methods check for null.
     */
    protected ShapeLoadingDialog loadingDialog;

    /**
     * 初始化 canContentView
     */
    protected abstract void initContentView(Bundle savedInstanceState);

    /**
     * 初始化 elements
     */
    protected abstract void initElements();

    /**
     * 初始化 Object
     */
    protected abstract void initObject();

    /**
     * 初始化 InterFace
     */
    protected abstract void initInterFace();

    /**
     * 初始化 Data
     */
    protected abstract void initData();

    /**
     * 初始化 Event
     */
    protected abstract void initEvent();

    /**
     * Same order as the MVP bases minus the presenter step: content view first, then the dialog,
     * then the hooks, with initStatusBar placed after the hooks that may set isInner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the application instance before any subclass hook runs.
        XApplication.getInstance().AddActivity(this);
        initContentView(savedInstanceState);
        // 初始化 loading提示
        loadingDialog = new ShapeLoadingDialog.Builder(this).build();
        initElements();
        initObject();
        initInterFace();
        initStatusBar();
        initData();
        initEvent();

    }

    /**
     * 初始化状态栏
     */
    protected void initStatusBar() {
        // A new bar object on each call, using the fixed color by default or an immersive bar when
        // isInner is true.
        ultimateBar = new UltimateBar(this);
        if (!isInner) {
            ultimateBar.setColorBar(0xff244c7f);
        } else {
            ultimateBar.setImmersionBar();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start is reported under the class name relative to the package, before the session
        // resume; onPause ends the same page name before the session pause.
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }

    // loading start
    public void showLoading() {
        // The builder text is replaced on each show call, so the dialog shows whichever text was
        // set last.
        loadingDialog.getBuilder()
                .loadText("加载中...");
        loadingDialog.show();
    }

    // loading start
    public void showLoading(String msg) {
        loadingDialog.getBuilder()
                .loadText(msg);
        loadingDialog.show();
    }

    // loading end
    public void closeLoading() {
        // closeLoading and closeCommitView both dismiss the one dialog, so either can end either
        // display.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    // Commit start
    public void showCommitView() {
        loadingDialog.getBuilder()
                .loadText("提交中...");
        // The outside-touch setting is left off afterwards, so it also holds for later loading
        // displays on this dialog.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    // Commit start
    public void showCommitView(String msg) {
        loadingDialog.getBuilder()
                .loadText(msg);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    // Commit end
    public void closeCommitView() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Each message method makes a new toast; the icon methods differ only in the drawable, and
     * showToast has none.
     */
    public void showInfo(String msg) {
        Toast info = Toasty.normal(this, msg,
                ContextCompat.getDrawable(this, R.drawable.ic_error_outline_white_48dp));
        info.show();
    }

    public void showSuccess(String msg) {
        Toast info = Toasty.normal(this, msg,
                ContextCompat.getDrawable(this, R.drawable.ic_check_white_48dp));
        info.show();
    }

    public void showError(String msg) {
        Toast info = Toasty.normal(this, msg,
                ContextCompat.getDrawable(this, R.drawable.ic_clear_white_48dp));
        info.show();
    }

    public void showWarnig(String msg) {
        Toast info = Toasty.normal(this, msg,
                ContextCompat.getDrawable(this, R.drawable.ic_warning_outline_white));
        info.show();
    }

    public void showToast(String msg) {
        Toast info = Toasty.normal(this, msg);
        info.show();
    }


    /**
     * Returns null for an id that is not in the content view; each typed helper below keeps that
     * null but throws ClassCastException on a view of another type.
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
        // Runs before child views get the touch, so each finger-down anywhere in the window
        // triggers the keyboard helper before normal dispatch.
        if (isAutoVisibleKeyBord) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                XApp.controlKeybord(this, true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

}
