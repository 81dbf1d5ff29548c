// Stand-in for the LRecyclerView library (com.github.jdsjlzx), which no registry serves: only the members this app calls.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    // position is the item's position in the wrapped adapter.
    void onItemClick(View view, int position);
}
