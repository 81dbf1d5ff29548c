/*
 * Pages through a list of PicModel images, building a fresh zoomable Fresco view for each page
 * that loads the item's URL, fits it centred, and shows a placeholder resource while it loads. The
 * page view itself is the key returned to the pager, so destroyItem removes it directly and
 * isViewFromObject compares by identity. Clicks on any page go to the one shared listener.
 */
package com.jalnonix.widget.gallery;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.jalnonix.widget.gallery.fresco.ZoomableDraweeView;

import java.util.List;

public class GalleryPagerAdapter extends PagerAdapter {

	private List<PicModel> list;
	private int defaultRes;
	private View.OnClickListener mListener;

	public GalleryPagerAdapter(List<PicModel> _list, int res, View.OnClickListener listener) {
		list = _list;
		defaultRes = res;
		mListener = listener;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ZoomableDraweeView view = new ZoomableDraweeView(container.getContext());

		// The position indexes list directly, so the list must not shrink without the pager being
		// notified.
		DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(list.get(position).getUrl()).build();
		view.setController(controller);

		GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(container.getResources())
				.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
				.setPlaceholderImage(defaultRes, ScalingUtils.ScaleType.FIT_CENTER).build();
		view.setHierarchy(hierarchy);

		container.addView(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		// The listener is set on each page view; a null listener passed to the constructor
		// throws on click.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onClick(v);
			}
		});

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// The caller's list is stored as given, not copied, so changes to it show up once
		// notifyDataSetChanged is called.
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
