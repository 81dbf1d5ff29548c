/*
 * Static factories for vertical RecyclerViewDivider instances, each sized through XSize.dp2Px.
 * Most resolve their color with ContextCompat, from x_line_color or from a resource the caller
 * gives. The overloads that take _beforeDot forward it unchanged as the last argument.
 */
package com.jalnonix.widget.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;

import com.jalnonix.R;
import com.jalnonix.util.XSize;

public class DividerLine {

    /**
     * Default line: 0.5f passed to XSize.dp2Px, with x_line_color.
     */
    public static RecyclerViewDivider getLine(Context context){
        return new RecyclerViewDivider(context, LinearLayoutManager.VERTICAL, XSize.dp2Px(context,0.5f),
                ContextCompat.getColor(context, R.color.x_line_color));
    }

    public static RecyclerViewDivider getLine(Context context,int _beforeDot){
        return new RecyclerViewDivider(context, LinearLayoutManager.VERTICAL, XSize.dp2Px(context,0.5f),
                ContextCompat.getColor(context, R.color.x_line_color),_beforeDot);
    }

    /**
     * Unlike the others, passes an int literal straight through as the color, with no resource
     * lookup.
     */
    public static RecyclerViewDivider getYellowLine(Context context,int _beforeDot){
        return new RecyclerViewDivider(context, LinearLayoutManager.VERTICAL, XSize.dp2Px(context,0.5f),
                -1262012,_beforeDot);
    }

    public static RecyclerViewDivider getLine(Context context,float height){
        return new RecyclerViewDivider(context, LinearLayoutManager.VERTICAL, XSize.dp2Px(context,height),
                ContextCompat.getColor(context, R.color.x_line_color));
    }

    /**
     * color here is a color resource id, not a color value, since it goes through
     * ContextCompat.getColor.
     */
    public static RecyclerViewDivider getLine(Context context,float height,int color){
        return new RecyclerViewDivider(context, LinearLayoutManager.VERTICAL, XSize.dp2Px(context,height),
                ContextCompat.getColor(context, color));
    }

    public static RecyclerViewDivider getLine(Context context,float height,int color,int _beforeDot){
        return new RecyclerViewDivider(context, LinearLayoutManager.VERTICAL, XSize.dp2Px(context,height),
                ContextCompat.getColor(context, color),_beforeDot);
    }
}
