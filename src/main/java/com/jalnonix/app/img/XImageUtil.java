/*
 * Scales bitmaps to an exact width and height; the file version keeps memory down by sampling
 * while it decodes.
 */
package com.jalnonix.app.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 类目 : 图片处理
 * 功能 ：按指定宽高缩放图片
 **/
public class XImageUtil {

	public static Bitmap getScaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * The file is decoded at the largest power-of-two reduction that still covers width x height,
	 * then scaled to exactly that size.
	 */
	public static Bitmap getScaleBitmap(File file, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		int sample = 1;
		// Doubles while the next halving still covers both sides: a 4000x3000 file asked for at
		// 500x400 stops at 4, since 4000/8 is 500 but 3000/8 is 375.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		// The final scale does not keep the aspect ratio.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
