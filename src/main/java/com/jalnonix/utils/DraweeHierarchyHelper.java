/*
 * Builds Fresco drawee hierarchies and image requests. The hierarchy builders set a placeholder, a
 * failure image and an optional 300 ms fade. pressSimpleDraweeView decodes an image at a fixed
 * size into a given view, reusing the view's previous controller.
 */
package com.jalnonix.utils;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class DraweeHierarchyHelper {
	public static GenericDraweeHierarchy getOptions(Context context, int defaultRes, Boolean isFade) {
		GenericDraweeHierarchy hierarchy = null;
		// isFade is a boxed Boolean, so a null value throws on unboxing. True adds a 300 ms fade,
		// and both branches use defaultRes as both placeholder and failure image.
		if (isFade) {
			hierarchy = new GenericDraweeHierarchyBuilder(context.getResources()).setFadeDuration(300)
					.setPlaceholderImage(defaultRes).setFailureImage(defaultRes).build();
		} else {
			hierarchy = new GenericDraweeHierarchyBuilder(context.getResources()).setPlaceholderImage(defaultRes)
					.setFailureImage(defaultRes).build();
		}
		return hierarchy;
	}

	public static GenericDraweeHierarchy getOptionsFade(Context context) {
		// Only the fade is set here, with no placeholder or failure image.
		return new GenericDraweeHierarchyBuilder(context.getResources()).setFadeDuration(300).build();
	}

	public static Uri getResUri(int resourceID) {
		return Uri.parse("res://com.jalnonix.faceshow/" + resourceID);
	}

	/**
	 * 设置图片
	 * 
	 * @param uri
	 * @param draweeView
	 * @param width
	 *            宽度固定
	 * @param height
	 *            高度固定
	 */
	public static void pressSimpleDraweeView(Uri uri, SimpleDraweeView draweeView, int width, int height) {
		// ResizeOptions asks the pipeline to decode down to width by height, and progressive
		// rendering shows partial scans while loading.
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(width, height))
				.setProgressiveRenderingEnabled(true).build();

		// Handing over the view's current controller lets Fresco reuse it rather than build a new
		// one, and animated images start playing on their own.
		PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setImageRequest(request)
				.setOldController(draweeView.getController()).setAutoPlayAnimations(true).build();
		draweeView.setController(controller);
	}

}
