/*
 * Fills each row of the letter index with its string through convert; the row layout comes in as
 * layoutId and is passed on to RCommandAdapter.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;

import com.jalnonix.widget.adapter.RCommandAdapter;
import com.jalnonix.widget.adapter.RViewHolder;
import com.callemex.wkdy.R;

import java.util.List;

/**
 * The letter index beside the city list; each row shows one first letter (or "定位").
 */
public class CitySpellAdapter extends RCommandAdapter<String> {

    public CitySpellAdapter(Context context, List<String> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void convert(RViewHolder holder, String spell, int position) {
        holder.setText(R.id.view_city_list_spell_item_textview, spell);
    }
}
