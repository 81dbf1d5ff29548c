/*
 * Stores strings and JSON objects by key as files, each carrying its own expiry, so reads alone
 * enforce it and nothing runs in the background. put writes the header and value in one write;
 * getAsString reads the file back, checks the header and strips it off.
 */
package com.jalnonix.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Disk cache under the app's cache folder ("XCache"), one file per key named by the key's MD5.
 * Each file holds the expiry time in milliseconds (0 = never) on its first line, then the value.
 */
public class XCache {

	private File cacheDir;

	private XCache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static XCache get(Context context) {
		File dir = new File(context.getCacheDir(), "XCache");
		// mkdirs runs on every get, so the folder is recreated if the system cleared the cache.
		dir.mkdirs();
		return new XCache(dir);
	}

	public void put(String key, String value) {
		write(key, 0, value);
	}

	// saveTime 秒后过期
	public void put(String key, String value, int saveTime) {
		// The 1000L makes the product a long: 3,000,000 seconds would overflow an int once counted
		// in milliseconds.
		write(key, System.currentTimeMillis() + saveTime * 1000L, value);
	}

	public void put(String key, JSONObject value) {
		put(key, value.toString());
	}

	public void put(String key, JSONObject value, int saveTime) {
		put(key, value.toString(), saveTime);
	}

	/**
	 * Null when the key is absent or expired; an expired file is deleted.
	 */
	public String getAsString(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		String text;
		try (FileInputStream in = new FileInputStream(file)) {
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			// read may return fewer bytes than asked for, so the loop keeps reading until the
			// buffer is full or the stream ends.
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			text = new String(data, 0, read, StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// Only the first newline separates header from value, so values may themselves contain
		// newlines.
		int split = text.indexOf('\n');
		long due = Long.parseLong(text.substring(0, split));
		if (due != 0 && System.currentTimeMillis() > due) {
			file.delete();
			return null;
		}
		return text.substring(split + 1);
	}

	public JSONObject getAsJSONObject(String key) {
		String text = getAsString(key);
		if (text == null) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void remove(String key) {
		file(key).delete();
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private File file(String key) {
		return new File(cacheDir, XMD5.Md5(key));
	}

	private void write(String key, long due, String value) {
		// FileOutputStream truncates an existing file, so a put replaces both the old value and
		// its expiry.
		try (FileOutputStream out = new FileOutputStream(file(key))) {
			out.write((due + "\n" + value).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
