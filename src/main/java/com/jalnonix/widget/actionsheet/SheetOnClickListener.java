/*
 * Callback for a tap on a sheet row, with the row view and its index.
 */
package com.jalnonix.widget.actionsheet;

import android.view.View;

public interface SheetOnClickListener {
	public void onClick(View view, int position);
}
