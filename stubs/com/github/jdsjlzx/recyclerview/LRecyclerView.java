// Stand-in for the LRecyclerView library (com.github.jdsjlzx), which no registry serves: only the members this app calls.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * RecyclerView with pull-to-refresh and load-more, without the library's header and footer views.
 * A pull down of at least 60dp while the list is at its top, or refresh(), calls the refresh
 * listener. Scrolling so that the last item shows while the first one is off screen calls the
 * load-more listener. Each stays busy, and is not called again, until refreshComplete.
 */
public class LRecyclerView extends RecyclerView {

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing = false;
    private boolean mLoadingData = false;
    private float mDownY;

    // Kept for the refresh header and loading footer, which this stand-in does not draw.
    private int mRefreshProgressStyle;
    private int mLoadingMoreProgressStyle;
    private int mArrowImageId;
    private String mLoadingHint;
    private String mNoMoreHint;
    private String mNoNetWorkHint;

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public void setRefreshProgressStyle(int style) {
        mRefreshProgressStyle = style;
    }

    public void setLoadingMoreProgressStyle(int style) {
        mLoadingMoreProgressStyle = style;
    }

    public void setArrowImageView(int resId) {
        mArrowImageId = resId;
    }

    public void setFooterViewHint(String loading, String noMore, String noNetWork) {
        mLoadingHint = loading;
        mNoMoreHint = noMore;
        mNoNetWorkHint = noNetWork;
    }

    /**
     * Does what a pull down at the top does: calls the refresh listener, unless pull refresh is
     * off or a refresh is already running.
     */
    public void refresh() {
        if (mPullRefreshEnabled && mRefreshListener != null && !mRefreshing) {
            mRefreshing = true;
            mRefreshListener.onRefresh();
        }
    }

    /**
     * Ends the running refresh or load-more. pageSize is the page length the caller asked for.
     */
    public void refreshComplete(int pageSize) {
        // pageSize is ignored in this stub, while the library uses it for the state of its
        // load-more footer.
        mRefreshing = false;
        mLoadingData = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP
                && ev.getY() - mDownY >= 60 * getResources().getDisplayMetrics().density
                && !canScrollVertically(-1)) {
            refresh();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        checkLoadMore();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    private void checkLoadMore() {
        Adapter adapter = getAdapter();
        if (mLoadMoreListener == null || !mLoadMoreEnabled || mLoadingData || mRefreshing
                || adapter == null || getChildCount() == 0) {
            return;
        }
        int first = Integer.MAX_VALUE;
        int last = NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            int position = getChildAdapterPosition(getChildAt(i));
            if (position != NO_POSITION) {
                first = Math.min(first, position);
                last = Math.max(last, position);
            }
        }
        if (first > 0 && last == adapter.getItemCount() - 1) {
            mLoadingData = true;
            mLoadMoreListener.onLoadMore();
        }
    }
}
