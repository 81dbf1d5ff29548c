/*
 * Caches the child views of one inflated list or grid item so an adapter's getView can reuse both
 * the row and its lookups. get either inflates a new row and stores its holder as the row's tag,
 * or recovers the holder from a recycled row's tag and updates its position. getView then resolves
 * each id once through findViewById and keeps the result in a SparseArray. The setter helpers all
 * go through getView and return the holder, so calls can be chained.
 */
package com.jalnonix.app.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 类目 : 应用程序管理
 * 功能 ：listview，gridview adapter通用
 **/
public class XViewHolder {

    /**
     * Maps a view id to the child view found for it; getView fills it lazily and it lasts as long
     * as the row.
     */
    private SparseArray<View> viewArray;
    private int mPosition;   //当前的位置
    private View mConvertView;

    /**
     * 构造函数
     *
     * @param context
     * @param position
     * @param parent
     * @param layoutID
     */
    public XViewHolder(Context context, int position, ViewGroup parent,
                       int layoutID) {

        this.mPosition = position;
        this.viewArray = new SparseArray<View>();

        // attachToRoot false leaves the job of adding the row to the list or grid itself, while
        // parent still supplies the layout params.
        mConvertView = LayoutInflater.from(context).inflate(layoutID, parent, false);
        // get uses this tag as its only link back to the holder when the row is recycled.
        mConvertView.setTag(this);
    }

    /**
     * 获取viewholder对象（已有convertView时通过tag标签来复用）
     */
    public static XViewHolder get(Context context, int position,
                                  View convertView, ViewGroup parent, int layoutID) {
        XViewHolder holder = null;

        if (convertView == null) {
            holder = new XViewHolder(context, position, parent, layoutID);
        } else {
            // Assumes every non-null convertView came from this class; any other tag makes the
            // cast fail with ClassCastException.
            holder = (XViewHolder) convertView.getTag();
            // Only the position is refreshed; the cached child views are kept as they are.
            holder.mPosition = position;
        }

        return holder;
    }

    /**
     * 通过ID来取(然后自定义获取其它)
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewID) {
        View view = viewArray.get(viewID);
        if (view == null) {
            // A miss falls back to findViewById once; a null result is stored too, but it reads as
            // a miss again next time.
            view = mConvertView.findViewById(viewID);
            //放到数组
            viewArray.put(viewID, view);
        }
        // Unchecked cast: the caller's target type must match the real view, or the assignment
        // throws ClassCastException.
        return (T) view;
    }

    /**
     * 修改textview的值
     */
    public XViewHolder setTextViewValue(int viewID, String temp) {
        TextView txt = getView(viewID);
        txt.setText(temp);
        return this;
    }

    public XViewHolder setTextViewValueAndColor(int viewID, String temp, int color) {
        TextView txt = getView(viewID);
        txt.setText(temp);
        txt.setTextColor(color);
        return this;
    }

    /**
     * button复合函数部分
     */
    public XViewHolder setButtonValue(int viewID, String temp) {
        Button home_tab_num = getView(viewID);

        home_tab_num.setText(temp);

        return this;
    }

    public XViewHolder setButtonValueAndColor(int viewID, String temp,
                                              int textcolor) {
        Button home_tab_num = getView(viewID);

        home_tab_num.setText(temp);
        home_tab_num.setTextColor(textcolor);

        return this;
    }

    public XViewHolder setButtonValueAndBackColor(int viewID, String temp,
                                                  int backcolor) {
        Button home_tab_num = getView(viewID);

        home_tab_num.setText(temp);
        home_tab_num.setBackgroundColor(backcolor);

        return this;
    }

    public XViewHolder setButtonValueAndBackColor(int viewID, String temp,
                                                  int textcolor, int backcolor) {
        Button home_tab_num = getView(viewID);

        home_tab_num.setText(temp);
        home_tab_num.setTextColor(textcolor);
        home_tab_num.setBackgroundColor(backcolor);

        return this;
    }

    /**
     * view复合函数部分
     */
    public XViewHolder setViewIsVisible(int viewID, Boolean isvisib, Boolean isGone) {
        View home_tab_num = getView(viewID);
        // When isvisib is true, isGone is ignored; otherwise isGone chooses GONE over INVISIBLE.
        // Both are unboxed, so null throws NullPointerException.
        if (isvisib) {
            home_tab_num.setVisibility(View.VISIBLE);
        } else {
            if (isGone) {
                home_tab_num.setVisibility(View.GONE);
            } else {
                home_tab_num.setVisibility(View.INVISIBLE);
            }
        }

        return this;
    }

    /**
     * ImageView 填充图片
     */
    public XViewHolder setImageResource(int viewID, int drawableid) {
        ImageView img = getView(viewID);
        img.setImageResource(drawableid);
        return this;
    }

    public XViewHolder setImageBitmap(int viewID, Bitmap bm) {
        ImageView img = getView(viewID);
        img.setImageBitmap(bm);
        return this;
    }

    /**
     * get函数部分
     */
    public View getConvertView() {
        return mConvertView;
    }

    /**
     * Returns the position from the constructor or from the latest get call.
     */
    public int getPostion() {
        return mPosition;
    }
}
