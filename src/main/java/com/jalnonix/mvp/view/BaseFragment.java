/*
 * Abstract support Fragment base: onCreateView calls initContentView, which must assign
 * fragmentView, then stores the host activity as parent and runs the other init hooks in order
 * before returning that view. The find helpers search inside fragmentView, so they only work once
 * initContentView has set it. onResume and onPause report fragmentName to MobclickAgent as a page,
 * so a subclass sets that name before the fragment resumes.
 */
package com.jalnonix.mvp.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.umeng.analytics.MobclickAgent;
import com.jalnonix.widget.zlistview.widget.ZListView;

/**
 * 此类提供MVP的顶级抽象类
 */
public abstract class BaseFragment<T> extends Fragment {
    /**
     * Must be assigned by initContentView; onCreateView returns it as the fragment's view and
     * findView searches inside it.
     */
    protected View fragmentView;
    /**
     * The host activity, cast to T in onCreateView only after initContentView returns, so during
     * initContentView it is unset the first time or still holds the value from an earlier call.
     */
    protected T parent;
    /**
     * Page name sent to MobclickAgent on resume and pause; nothing in this class assigns it.
     */
    protected String fragmentName;


    /**
     * 初始化 canContentView
     */
    protected abstract void initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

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
     * No super call is made; the view the fragment gets is whatever initContentView stored in
     * fragmentView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initContentView(inflater, container, savedInstanceState);
        // Unchecked cast: no runtime check is made that the host activity is a T, so a mismatch
        // only shows up where parent is used as that type.
        parent = (T) getActivity();
        initElements();
        initObject();
        initInterFace();
        initData();
        initEvent();
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same name.
        MobclickAgent.onPageStart(fragmentName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(fragmentName);
    }

    /**
     * Throws NullPointerException if called before initContentView sets fragmentView; otherwise it
     * returns null for an id that is not inside that view.
     */
    protected View findView(int viewID) {
        return fragmentView.findViewById(viewID);
    }

    /**
     * Like each typed helper below, this passes a null through but throws ClassCastException when
     * the found view has another type.
     */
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
}
