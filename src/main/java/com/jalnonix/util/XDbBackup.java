/*
 * Copies the app's database file into a dated backup folder and reports the result to a listener.
 * startBackUp first removes the existing backup directory tree. It then builds a folder named by
 * the current yyyyMMdd and a file name of HHmmss followed by the database name, copies the file
 * returned by getBaseFile there, and passes the copy result to onComplete. The listener must be
 * set before startBackUp, which calls it directly.
 */
package com.jalnonix.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class XDbBackup {
	private Context mContext;
	private String mbackDir = "";
	private String mbaseName = "";
	private IOnBackUpComplete mListener;

	public XDbBackup(Context context, String backDir, String baseName) {
		mContext = context;
		mbaseName = baseName;
		mbackDir = backDir;
		// A trailing slash is added so that the date folder name appends as a subdirectory.
		if (!mbackDir.endsWith("/")) {
			mbackDir += "/";
		}
	}

	public void setOnBackUpComplete(IOnBackUpComplete listener) {
		mListener = listener;
	}

	public void startBackUp() throws Exception {
		// Clearing the backup directory first means only the backup written by this call remains.
		deleteBackUp(new File(XFile.getSdDir(mbackDir)));
		String dir = XFile.getSdDir(mbackDir
				+ XDate.timeStemp2String(System.currentTimeMillis() / 1000,
						"yyyyMMdd"));
		String baseName = XDate.timeStemp2String(
				System.currentTimeMillis() / 1000, "HHmmss") + "_" + mbaseName;
		File dbFile = getBaseFile();
		Boolean success = writeFile(dbFile, dir + baseName);
		mListener.onComplete(success);
	}

	public File getBaseFile() {
		return mContext.getDatabasePath(mbaseName);
	}

	/**
	 * Returns false without creating output when the database file does not exist. Otherwise it
	 * copies in 1024-byte chunks until read returns -1.
	 */
	private Boolean writeFile(File dbFile, String filePath) throws Exception {
		if (dbFile.exists()) {
			InputStream inputStream = new FileInputStream(dbFile);
			OutputStream outputStream = new FileOutputStream(filePath);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}
			inputStream.close();
			outputStream.close();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Children are deleted before their directory because File.delete fails on a non-empty
	 * directory. A path that does not exist is neither a file nor a directory, so it is left
	 * alone.
	 */
	private void deleteBackUp(File file) {
		if (file.isFile()) { // 判断是否是文件
			file.delete(); // 删除文件
		} else if (file.isDirectory()) { // 否则如果它是一个目录
			File[] files = file.listFiles(); // 声明目录下所有的文件
			if (files != null && files.length != 0) {
				for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
					deleteBackUp(files[i]); // 把每个文件用这个方法进行迭代
				}
				file.delete(); // 删除文件夹
			} else {
				file.delete(); // 删除文件夹
			}
		}
	}

	interface IOnBackUpComplete {
		void onComplete(Boolean success);
	}

}
