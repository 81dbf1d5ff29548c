/*
 * Binds one Content entry into a list row whose TextView is looked up once in the constructor and
 * reused on every bindHolder call. Selected items get the yellow rounded background with white
 * text, and unselected ones get the gray-bordered white background with dark gray text. Both
 * branches set both properties, so a reused row never keeps the old style.
 */
package com.callemex.wkdy.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Content;

public class HobbyHolder extends RecyclerView.ViewHolder {

    private TextView textView;

    public HobbyHolder(View itemView) {
        super(itemView);

        textView = (TextView) itemView.findViewById(R.id.hobby_list_item_textview);
    }

    public void bindHolder(Content item){

        if (item.getSelected()){
            textView.setBackgroundResource(R.drawable.yellow_bg_round_textview);
            textView.setTextColor(0xFFFFFFFF);
        }else{
            textView.setBackgroundResource(R.drawable.gray_border_white_bg_round);
            textView.setTextColor(0xFF4A4A4A);
        }

        textView.setText(item.getName());
    }
}
