/*
 * Abstract Activity base for MVP screens: onCreate runs a fixed setup sequence, building one
 * shared loading dialog and attaching the presenter to this activity as its view before the
 * subclass hooks fill the screen. Subclasses supply six init hooks plus initPresenter, and the
 * IBaseView methods let a presenter show or close that dialog and show Toasty messages. The status
 * bar is set up between initInterFace and initData. Finger-down events call XApp.controlKeybord
 * while isAutoVisibleKeyBord is true, and resume and pause report page and session events to
 * MobclickAgent. onDestroy detaches the presenter so it no longer points at the finished activity.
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
import com.jalnonix.mvp.presenter.BasePresenter;
import com.jalnonix.util.XApp;
import com.jalnonix.widget.zlistview.widget.ZListView;

import es.dmoral.toasty.Toasty;

import org.zackratos.ultimatebar.UltimateBar;

/**
 * 此类提供MVP的顶级抽象类
 */
public abstract class BaseActivity<V, T extends BasePresenter<V>> extends Activity implements IBaseView {
    /**
     * Set from initPresenter in onCreate; it may be null, in which case both attach and dettach
     * are skipped.
     */
    public T presenter;
    /**
     * Read on every dispatched touch; a subclass sets it false to stop the XApp.controlKeybord
     * call on finger-down.
     */
    protected Boolean isAutoVisibleKeyBord = true;
    protected UltimateBar ultimateBar;
    /**
     * Picks the status bar style in initStatusBar, which onCreate calls after initInterFace, so a
     * subclass must set it in initContentView through initInterFace for it to take effect.
     */
    protected Boolean isInner = false;
    /**
     * One dialog shared by the loading and commit methods; it stays null until onCreate builds it
     * after initContentView, so the show methods need onCreate to have got that far.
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
     * The order matters: the content view exists before the dialog and presenter are made, the
     * presenter is attached before initElements so every later hook can use it, and initStatusBar
     * reads isInner only after the earlier hooks could set it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands this activity to the application instance before any subclass hook runs.
        XApplication.getInstance().AddActivity(this);
        initContentView(savedInstanceState);
        // 初始化 loading提示
        loadingDialog = new ShapeLoadingDialog.Builder(this).build();
        // 实例化 Presenter
        presenter = initPresenter();
        // A subclass that returns null from initPresenter gets no presenter wiring at all.
        if (presenter != null) {
            // Unchecked cast: nothing checks at runtime that this activity implements V, so the
            // subclass must implement the view type its presenter expects.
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
        // A new bar object is made on each call; it uses the fixed color when isInner is false and
        // an immersive bar when it is true.
        ultimateBar = new UltimateBar(this);
        if (!isInner) {
            ultimateBar.setColorBar(0xff244c7f);
        } else {
            ultimateBar.setImmersionBar();
        }
    }

    // loading start
    @Override
    public void showLoading() {
        // Sets the text through the dialog's builder and then shows it; each call replaces the
        // text left by any earlier show call.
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
        // Both close methods dismiss the same dialog, so either one ends a loading or a commit
        // display; the null check covers a call before onCreate built it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    // Commit start
    @Override
    public void showCommitView() {
        loadingDialog.getBuilder()
                .loadText("提交中...");
        // Turns off dismissal by touching outside; nothing here turns it back on, so the setting
        // stays on the shared dialog for later showLoading calls too.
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
     * Each message method builds and shows a new Toast; showInfo, showSuccess, showError and
     * showWarnig differ only in the icon drawable, and showToast passes none.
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
     * Returns null when the id is not in the content view; the typed helpers below cast that
     * result, so null passes through but a view of another type throws ClassCastException.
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

    /**
     * Runs before the touch reaches any child view, so the keyboard helper is called on each
     * finger-down anywhere in the window, and the event is then dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isAutoVisibleKeyBord) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                XApp.controlKeybord(this, true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Detaches before super.onDestroy so the presenter drops its view and activity references
        // while the activity is torn down.
        if (presenter != null) {
            presenter.dettach();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page is named by the class name relative to the package; onPageStart comes before
        // the session resume, and onPause mirrors this with onPageEnd before the session pause.
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }

}
