/*
 * A plain DraweeView subclass with only a code-side constructor, so it can only be created from
 * code and not inflated from XML.
 */
package com.jalnonix.widget.gallery.fresco;

import android.content.Context;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

/**
 * Drawee view of one gallery page; its controller and hierarchy are set by the pager adapter.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {

	public ZoomableDraweeView(Context context) {
		super(context);
	}
}
