/*
 * Resolves a folder under the external storage root, making it first if needed, and returns its
 * path for callers to append file names to.
 */
package com.jalnonix.util;

import android.os.Environment;

import java.io.File;

public class XFile {

	/**
	 * Path of dir on external storage, created when missing; it ends with "/" so a file name can be
	 * appended directly.
	 */
	public static String getSdDir(String dir) {
		File file = new File(Environment.getExternalStorageDirectory(), dir);
		// mkdirs also makes any missing parent folders; a folder that already exists is left as it
		// is.
		file.mkdirs();
		return file.getAbsolutePath() + "/";
	}
}
