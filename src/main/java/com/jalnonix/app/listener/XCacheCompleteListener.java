/*
 * Callback for a cache refresh: either success, or the list of failures.
 */
package com.jalnonix.app.listener;

import com.jalnonix.app.err.XErrorModel;

import java.util.List;

public interface XCacheCompleteListener {
	void onSuccess();

	void onError(List<XErrorModel> errors);
}
