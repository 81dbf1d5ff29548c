/*
 * Callback that receives cached data in one of two JSON forms, or the list of refresh failures.
 */
package com.jalnonix.app.listener;

import com.jalnonix.app.err.XErrorModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * isArray tells which of array and object holds the cached data.
 */
public interface XCacheDataListener {
	void onSuccess(Boolean isArray, JSONArray array, JSONObject object);

	void onError(List<XErrorModel> errors);
}
