/*
 * Abstract FragmentActivity base for MVP screens that host support fragments: onCreate registers
 * the activity, calls initContentView, builds the shared loading dialog, creates and attaches the
 * presenter, then runs the remaining hooks with the status bar set up before initData. The
 * IBaseView methods show or close that single dialog and show Toasty messages for the presenter.
 * Finger-down events call XApp.controlKeybord while isAutoVisibleKeyBord is true. Resume and pause
 * report only session events to MobclickAgent, and onDestroy detaches the presenter.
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
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.mingle.widget.ShapeLoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.jalnonix.R;
import com.jalnonix.basic.XApplication;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.jalnonix.util.XApp;
import com.jalnonix.widget.zlistview.widget.ZListView;

import es.dmoral.toasty.Toasty;

import org.zackratos.ultimatebar.UltimateBar;

/**
 * 此类提供MVP的顶级抽象类
 */
public abstract class BaseFragmentActivity<V, T extends BasePresenter<V>> extends FragmentActivity implements IBaseView {
    /**
     * Comes from initPresenter; when it is null, attach in onCreate and dettach in onDestroy are
     * both skipped.
     */
    public T presenter;
    /**
     * Checked on each dispatched touch; false stops the finger-down call to XApp.controlKeybord.
     */
    protected Boolean isAutoVisibleKeyBord = true;
    protected UltimateBar ultimateBar;
    /**
     * Read once in initStatusBar, after initContentView, initElements, initObject and
     * initInterFace, so it must be set in one of those hooks to take effect.
     */
    protected Boolean isInner = false;
    /**
     * Built in onCreate right after initContentView and shared by both the loading and the commit
     * display.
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
     * 初始化 Presenter
     */
    public abstract T initPresenter();

    /**
     * The presenter is attached before initElements so every later hook can use it, and
     * initStatusBar runs after the hooks that may set isInner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XApplication.getInstance().AddActivity(this);
        initContentView(savedInstanceState);
        // 初始化 loading提示
        loadingDialog = new ShapeLoadingDialog.Builder(this).build();
        // 实例化 Presenter
        presenter = initPresenter();
        if (presenter != null) {
            // Unchecked cast: the subclass must implement V itself, since no runtime check happens
            // here.
            presenter.attach((V) this);
        }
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
        // Replaces ultimateBar on each call; the fixed color is used unless isInner is true, which
        // selects an immersive bar.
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
        // Unlike BaseActivity and XBaseActivity, only the session is reported here; no onPageStart
        // or onPageEnd call is made.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    // loading start
    @Override
    public void showLoading() {
        // The builder text is set before show, so the dialog shows the default loading text even
        // if a commit text was set earlier.
        loadingDialog.getBuilder()
                .loadText("加载中...");
        loadingDialog.show();
    }

    // loading start
    @Override
    public void showLoading(String msg) {
        loadingDialog.getBuilder()
                .loadText(msg);
        loadingDialog.show();
    }

    // loading end
    @Override
    public void closeLoading() {
        // Dismisses the same dialog as closeCommitView; the null check covers a call before
        // onCreate.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    // Commit start
    @Override
    public void showCommitView() {
        loadingDialog.getBuilder()
                .loadText("提交中...");
        // This stays set on the shared dialog after the commit ends, so later loading displays
        // cannot be cancelled by an outside touch either.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    // Commit start
    @Override
    public void showCommitView(String msg) {
        loadingDialog.getBuilder()
                .loadText(msg);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    // Commit end
    @Override
    public void closeCommitView() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The four icon methods build a new Toasty toast on each call and differ only in the drawable;
     * showToast has no icon.
     */
    @Override
    public void showInfo(String msg) {
        Toast info = Toasty.normal(this, msg,
                ContextCompat.getDrawable(this, R.drawable.ic_error_outline_white_48dp));
        info.show();
    }

    @Override
    public void showSuccess(String msg) {
        Toast info = Toasty.normal(this, msg,
                ContextCompat.getDrawable(this, R.drawable.ic_check_white_48dp));
        info.show();
    }

    @Override
    public void showError(String msg) {
        Toast info = Toasty.normal(this, msg,
                ContextCompat.getDrawable(this, R.drawable.ic_clear_white_48dp));
        info.show();
    }

    @Override
    public void showWarnig(String msg) {
        Toast info = Toasty.normal(this, msg,
                ContextCompat.getDrawable(this, R.drawable.ic_warning_outline_white));
        info.show();
    }

    @Override
    public void showToast(String msg) {
        Toast info = Toasty.normal(this, msg);
        info.show();
    }


    /**
     * Returns null for an id that is not in the layout; the casts below keep that null but throw
     * ClassCastException for a view of another type.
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
        // Handled before any child sees the event, so the keyboard helper runs on each finger-down
        // in the window and dispatch then goes on as usual.
        if (isAutoVisibleKeyBord) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                XApp.controlKeybord(this, true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // Detaching before super.onDestroy clears the presenter's view and activity
            // references.
            presenter.dettach();
        }
        super.onDestroy();
    }

}
