/*
 * Renders one month as a Sunday-first grid of day cells under a header row of weekday names.
 * Callers set the cell size with setScreenSize and the month with setCurDate, optionally supply
 * dataMap, then call findView, which rebuilds header and day rows from scratch and returns the
 * root view. Each day cell is tagged with its zero-padded year-month-day key, and a marker image
 * shows when dataMap holds a non-null value for that key.
 */
package com.callemex.wkdy.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnonix.util.XSize;
import com.callemex.wkdy.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Brief : 日历控件
 */
public class CalenderView {
    private Context mContext;
    //样式所在的父视图
    private View view;
    //头布局
    private LinearLayout headLayout;
    //内容布局
    private LinearLayout contentLayout;
    //每个条目的高度
    private int itemSize = 0;
    //布局填充器
    private LayoutInflater inflater;
    //周名称修饰
    private String[] weekData = { "日", "一", "二", "三", "四", "五", "六" };
    //当前日期
    private Date curDate = null;
    //事象数据
    private HashMap<String, String> dataMap = new HashMap<>();

    /**
     * Inflates the layout once; findView refills its header and content containers on every call,
     * so one instance can redraw for another month.
     */
    public CalenderView(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        view = inflater.inflate(R.layout.z_calender_layout, null);
        headLayout = (LinearLayout) view.findViewById(R.id.calender_header_layout);
        contentLayout = (LinearLayout) view.findViewById(R.id.calender_content_layout);
    }

    public View findView(){
        initData();
        initHeader();
        initContent();
        return view;
    }

    private void initData() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(curDate);
    }

    private void initHeader() {

        if(headLayout.getChildCount() > 0){ // 移除所有
            headLayout.removeAllViews();
        }
        // Width 0 with weight 1 splits the row into seven equal columns; the height is itemSize,
        // which stays 0 until setScreenSize is called.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0,itemSize, 1);
        for (int i = 0; i < 7; i++) {
            RelativeLayout maskView = (RelativeLayout) inflater.inflate(R.layout.z_calender_item_layout, null);
            TextView itemText = (TextView)maskView.findViewById(R.id.calender_item_date_text);
            itemText.setText(weekData[i]);

            // Columns 0 (Sunday) and 6 (Saturday) share one text color and weekdays another; every
            // column but the last gets half a dp of right padding, and all get bottom padding.
            if(i % 7 == 0){ // 开始
                itemText.setTextColor(0xFFECBE44);
                maskView.setPadding(0,0, XSize.dp2Px(mContext, 0.5f),XSize.dp2Px(mContext, 0.5f));
            }else if(i % 7 == 6){
                itemText.setTextColor(0xFFECBE44);
                maskView.setPadding(0,0,0,XSize.dp2Px(mContext,0.5f));
            }else{
                itemText.setTextColor(0xFF214C79);
                maskView.setPadding(0,0,XSize.dp2Px(mContext, 0.5f),XSize.dp2Px(mContext, 0.5f));
            }
            maskView.setLayoutParams(itemParams);
            headLayout.addView(maskView);
        }
    }

    /**
     * 初始化日期内容
     */
    private void initContent() {
        //当前时间
        Calendar cal = Calendar.getInstance();
        cal.setTime(curDate);
        //设置月份的第一天
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // 月份第一天
        Date firstDate = cal.getTime();
        // Calendar.MONTH is zero-based, hence the +1; DAY_OF_WEEK is 1 for Sunday, so offset
        // counts the blank cells before day 1 in a Sunday-first row.
        cal.setTime(firstDate);
        //当前年
        int curYear = cal.get(Calendar.YEAR);
        //当前月
        int curMonth = cal.get(Calendar.MONTH) + 1;
        //月第一天偏移量
        int offset = cal.get(Calendar.DAY_OF_WEEK) - 1;
        //获取月最大天数
        int maxDate = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        int overDate = maxDate;
        // Clearing first means repeated findView calls replace the day rows instead of appending
        // duplicates.
        if (contentLayout.getChildCount() > 0) {
            contentLayout.removeAllViews();
        }

        final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, itemSize, 1);
        final LinearLayout.LayoutParams viewParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        int iPosition = 0;
        LinearLayout line = new LinearLayout(mContext);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setLayoutParams(viewParams);
        // 起始行
        for (int i = 0; i < 7; i++) {
            // Cells before the offset stay blank and the rest take days from 1 upward; after the
            // loop, overDate is the number of days still unplaced.
            if(offset <= i){
                //如果内容在映射表中，为事象需要作标记
                itemList(iPosition + 1 + "", itemParams, line, buildDate(curYear, curMonth, iPosition + 1),i);
                iPosition++;
            }else{
                itemList("", itemParams, line, "",i);// 偏移量之前留空
            }
            overDate = maxDate - iPosition;
        }
        contentLayout.addView(line);

        // Ceiling division gives the remaining row count. Example: a 31-day month starting on
        // Wednesday has offset 3, so row one holds days 1-4, overDate is 27, layoutHeight is 4 and
        // lastStartPosition is 5; four rows of seven cover days 5-31 plus one trailing blank.
        int layoutHeight = overDate % 7 == 0 ? overDate / 7 : overDate / 7 + 1;
        int lastStartPosition = maxDate - overDate + 1;
        for (int w = 0; w < layoutHeight; w++) {
            final LinearLayout lineWeek = new LinearLayout(mContext);
            lineWeek.setOrientation(LinearLayout.HORIZONTAL);
            lineWeek.setLayoutParams(viewParams);
            for (int x = 0; x < 7; x++){
                // Cells past the month's last day are left blank so the final row still has seven
                // columns.
                if(lastStartPosition > maxDate){
                    itemList("", itemParams,lineWeek, "",x);
                }else{
                    itemList(lastStartPosition+"", itemParams,lineWeek, buildDate(curYear, curMonth, lastStartPosition),x);
                }
                lastStartPosition++;
            }
            contentLayout.addView(lineWeek);
        }
    }

    /**
     * Builds one cell in column x; dateString is the visible text, and dateStr is the lookup key
     * stored as the view's tag.
     */
    private void itemList(String dateString,LinearLayout.LayoutParams itemParams, LinearLayout line, String dateStr,int x) {
        RelativeLayout maskView = (RelativeLayout) inflater.inflate(R.layout.z_calender_item_layout, null);
        TextView dateText = (TextView) maskView.findViewById(R.id.calender_item_date_text);
        ImageView countText = (ImageView) maskView.findViewById(R.id.calender_item_date_sel);
        dateText.setText(dateString);
        maskView.setTag(dateStr);
        // 如果取出来的值不为空
        if (dataMap.get(dateStr) != null) {
            countText.setVisibility(View.VISIBLE);
        } else { // 还原
            countText.setVisibility(View.GONE);
        }

        if(x % 7 == 0){ // 开始
            dateText.setTextColor(0xFFECBE44);
            maskView.setPadding(0,0, XSize.dp2Px(mContext, 0.5f),XSize.dp2Px(mContext, 0.5f));
        }else if(x % 7 == 6){
            dateText.setTextColor(0xFFECBE44);
            maskView.setPadding(0,0,0,XSize.dp2Px(mContext,0.5f));
        }else{
            dateText.setTextColor(0xFF214C79);
            maskView.setPadding(0,0,XSize.dp2Px(mContext, 0.5f),XSize.dp2Px(mContext, 0.5f));
        }


        maskView.setLayoutParams(itemParams);
        line.addView(maskView);
    }


    /**
     * Zero-pads month and day to two digits, so month 3 and day 5 give "-03-05" after the year,
     * while month 11 stays "-11"; dataMap keys must use this form to match.
     */
    public String  buildDate(int year, int month, int day){
        String tmpStr = String.valueOf(year);
        if (month < 10) {
            tmpStr += "-0" + month;
        } else {
            tmpStr += "-" + String.valueOf(month);
        }

        if (day < 10) {
            tmpStr += "-0" + day;
        } else {
            tmpStr += "-" + String.valueOf(day);
        }
        return tmpStr;
    }

    /**
     * Every cell's height is one seventh of the given width, truncated, so a width of 1080 gives
     * 154.
     */
    public void setScreenSize(int width){
        itemSize = width / 7;
    }

    /**
     * Returns the live map, so entries added to it appear after the next findView.
     */
    public HashMap<String, String> getDataMap() {
        return dataMap;
    }

    public void setDataMap(HashMap<String, String> dataMap) {
        this.dataMap = dataMap;
    }

    public Date getCurDate() {
        return curDate;
    }

    /**
     * The grid shows the month containing this date, which must be non-null before findView runs.
     */
    public void setCurDate(Date curDate) {
        this.curDate = curDate;
        Calendar cal = Calendar.getInstance();
        cal.setTime(curDate);
    }

}
