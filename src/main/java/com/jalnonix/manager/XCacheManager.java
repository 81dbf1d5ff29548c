/*
 * Keeps a list of cacheable requests as a JSON array in shared preferences under "cachelist", each
 * entry holding key, action, time, isarray and optional params, and refreshes entries by posting
 * them through XHttpClientManager with their key and time. Registration methods save the list
 * first and then start a refresh. getCache, refreshCache, refreshAllCache and configAutoSync each
 * run their work in an XTaskHelper: doThread collects failures in a per-call error list, and the
 * task's onSuccess passes either that list or the result to the listener.
 */
package com.jalnonix.manager;

import android.content.Context;

import com.jalnonix.app.cache.XCacheModel;
import com.jalnonix.app.err.XErrorModel;
import com.jalnonix.app.exception.XHttpException;
import com.jalnonix.app.exception.XLogicException;
import com.jalnonix.app.listener.XCacheCompleteListener;
import com.jalnonix.app.listener.XCacheDataListener;
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.util.XCache;
import com.jalnonix.util.XPreferences;
import com.jalnonix.util.XString;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XCacheManager {
	
	private Context context;

	/**
	 * Passed as the secret flag to every XHttpClientManager post made here.
	 */
	private Boolean isSecret = false;
	
	private static XCacheManager instance;
	
	/**
	 * Written by configAutoSync's worker thread and read in its onSuccess; it keeps its value
	 * between calls.
	 */
	private Boolean isNeedSync = false;
	
	/**
	 * Only the first call's context and isSecret take effect; later calls get the same manager
	 * whatever they pass.
	 */
	public static XCacheManager get(Context context, Boolean isSecret) {
		if (instance == null)
			instance = new XCacheManager(context, isSecret);
		return instance;
	}
	
	/**
	 * Managers built directly still share the same "cachelist" preference with the shared
	 * instance.
	 */
	public XCacheManager(Context context, Boolean isSecret) {
		this.context = context;
		this.isSecret = isSecret;
		return;
	}
	
	/**
	 * Clears the XCache store but leaves the registered list in preferences untouched.
	 */
	public void clearAllCache() {
		XCache.get(this.context).clear();
		return;
	}

	/**
	 * A missing or empty stored list gives an empty list; an entry lacking key, time, isarray or
	 * action throws JSONException.
	 */
	public List<XCacheModel> getKeyList() throws JSONException {
		String results = XPreferences.readSharedString(this.context, "cachelist");
		List<XCacheModel> lst = new ArrayList<XCacheModel>();
		if (!XString.isEmpty(results)) {
			JSONArray array = new JSONArray(results);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				XCacheModel model = new XCacheModel();
				model.setKey(obj.getString("key"));
				model.setCacheTime(obj.getInt("time"));
				// "params" is only stored when the model had parameters
				if (obj.has("params")) {
					model.setParamsObject(obj.getJSONObject("params"));
				}
				model.setIsArray(obj.getBoolean("isarray"));
				model.setRefreshAction(obj.getString("action"));
				lst.add(model);
			}
			return lst;
		} else {
			return lst;
		}
	}

	public void cacheAndReq(XCacheModel model, XCacheCompleteListener listener) throws JSONException {
		String results = XPreferences.readSharedString(this.context, "cachelist");
		// Matching entries are changed in place, and a key not yet stored (or the first entry,
		// when no list is stored) is appended.
		JSONArray array = XString.isEmpty(results) ? new JSONArray() : new JSONArray(results);
		boolean found = false;
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			// This match is case-sensitive, unlike findOne: with "News" stored, key "news" is
			// appended as a second entry, and findOne then returns whichever comes first.
			if (obj.getString("key").equals(model.getKey())) {
				found = true;
				obj.put("key", model.getKey());
				obj.put("action", model.getRefreshAction());
				obj.put("time", model.getCacheTime());
				obj.put("isarray", model.getIsArray());
				// A model without params leaves any params already stored in the entry.
				if (model.getParamsObject() != null) {
					obj.put("params", model.getParamsObject());
				}
			}
		}
		if (!found) {
			JSONObject attr = new JSONObject();
			attr.put("key", model.getKey());
			attr.put("action", model.getRefreshAction());
			attr.put("time", model.getCacheTime());
			attr.put("isarray", model.getIsArray());
			if (model.getParamsObject() != null) {
				attr.put("params", model.getParamsObject());
			}
			array.put(attr);
		}
		// The list is saved before the refresh starts, so the refresh's findOne sees the new
		// entry; the old cached value is not removed.
		XPreferences.writeSharedString(this.context, "cachelist", array.toString());
		this.refreshCache(model.getKey(), false, listener);
		return;
	}

	// 缓存且提交
	public void cacheAndReqAll(List<XCacheModel> lst, XCacheCompleteListener listener) throws JSONException {
		if (lst == null || lst.size() <= 0) {
			return;
		}
		JSONArray array = new JSONArray();
		for (int i = 0; i < lst.size(); i++) {
			XCacheModel model = lst.get(i);
			JSONObject attr = new JSONObject();
			attr.put("key", model.getKey());
			attr.put("action", model.getRefreshAction());
			attr.put("time", model.getCacheTime());
			attr.put("isarray", model.getIsArray());
			if (model.getParamsObject() != null) {
				attr.put("params", model.getParamsObject());
			}
			array.put(attr);
		}
		XPreferences.writeSharedString(this.context, "cachelist", array.toString());
		this.refreshAllCache(false, listener);
		return;
	}

	// 获取单个缓存记录
	public void getCache(final String key, final XCacheDataListener listener) {
		// Each task keeps its own errors, model and results, so tasks that run at once don't mix them.
		final List<XErrorModel> errList = new ArrayList<XErrorModel>();
		new XTaskHelper() {
			// No initializers: the worker thread may set these before this object's initializers run.
			private XCacheModel model;
			private JSONArray dataArray;
			private JSONObject dataObject;

			public void doThread() {
				super.doThread();
				try {
					// An unknown key makes findOne throw a JSONException, which is caught below
					// and reported as an error.
					JSONObject obj = findOne(key);
					// findOne returns null only when no list is stored; then an error is
					// reported.
					if (obj != null) {
						model = initModel(obj);
						// isarray chooses postArray with dataArray or post with dataObject; the
						// other result stays null in the listener call.
						if (model.getIsArray()) {
							if (model.getParamsObject() != null) {
								dataArray = XHttpClientManager.get(context)
										.postArray(
												model.getRefreshAction(),
												isSecret,
												model.getParamsObject(),
												model.getKey(),
												model.getCacheTime());
							} else {
								dataArray = XHttpClientManager
										.get(context).postArray(
												model.getRefreshAction(),
												isSecret, model.getKey(),
												model.getCacheTime());
							}
						} else {
							if (model.getParamsObject() != null) {
								dataObject = XHttpClientManager
										.get(context).post(
												model.getRefreshAction(),
												isSecret,
												model.getParamsObject(),
												model.getKey(),
												model.getCacheTime());
							} else {
								dataObject = XHttpClientManager
										.get(context).post(
												model.getRefreshAction(),
												isSecret, model.getKey(),
												model.getCacheTime());
							}
						}
					} else {
						XErrorModel err = new XErrorModel();
						err.setErrMsg("无法获取缓存信息");
						errList.add(err);
					}
				} catch (JSONException e) {
					XErrorModel err = new XErrorModel();
					err.setErrMsg(e.getMessage());
					errList.add(err);
				} catch (XHttpException e) {
					XErrorModel err = new XErrorModel();
					err.setErrMsg(e.getMessage());
					errList.add(err);
				} catch (XLogicException e) {
					XErrorModel err = new XErrorModel();
					// Only this catch keeps the exception's code; the others keep just the
					// message.
					err.setCode(e.getCode());
					errList.add(err);
					err.setErrMsg(e.getMessage());
				} catch (IOException e) {
					XErrorModel err = new XErrorModel();
					err.setErrMsg(e.getMessage());
					errList.add(err);
				}
			};

			// When errList is empty, model is set, since both the null-entry path and any
			// initModel failure add an error.
			public void onSuccess() {
				super.onSuccess();
				if (errList.size() > 0) {
					listener.onError(errList);
				} else {
					listener.onSuccess(model.getIsArray(),
							dataArray, dataObject);
				}
			}
		};
		return;
	}

	// 更新单个缓存
	public void updateCache(String key, XCacheCompleteListener listener) {
		this.refreshCache(key, true, listener);
		return;
	}

	// 更新所有缓存
	public void updateAllCache(XCacheCompleteListener listener) {
		this.refreshAllCache(true, listener);
		return;
	}

	// 刷新单个缓存对象
	private void refreshCache(final String key, final Boolean isRemove, final XCacheCompleteListener listener) {
		final List<XErrorModel> errList = new ArrayList<XErrorModel>();
		new XTaskHelper() {
			public void doThread() {
				super.doThread();
				try {
					JSONObject obj = findOne(key);
					doItemThread(obj, isRemove, errList);
				} catch (Exception e) {
					XErrorModel err = new XErrorModel();
					err.setErrMsg(e.getMessage());
					errList.add(err);
				}
			};

			public void onSuccess() {
				super.onSuccess();
				if (errList.size() > 0) {
					listener.onError(errList);
				} else {
					listener.onSuccess();
				}
			}
		};
		return;
	}

	// 刷新所有缓存对象
	private void refreshAllCache(final Boolean isRemove, final XCacheCompleteListener listener) {
		final List<XErrorModel> errList = new ArrayList<XErrorModel>();
		new XTaskHelper() {
			public void doThread() {
				super.doThread();
				String results = XPreferences.readSharedString(context, "cachelist");
				if (XString.isEmpty(results)) {
					XErrorModel err = new XErrorModel();
					err.setErrMsg("无法获取所有缓存信息");
					errList.add(err);
				} else {
					try {
						JSONArray array = new JSONArray(results);
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							// doItemThread keeps per-entry failures, so the loop goes on: with
							// three entries and the second post failing, two posts are made and
							// onError gets one error.
							doItemThread(obj, isRemove, errList);
						}
					} catch (Exception e) {
						XErrorModel err = new XErrorModel();
						err.setErrMsg(e.getMessage());
						errList.add(err);
					}
				}
			}

			;

			public void onSuccess() {
				super.onSuccess();
				if (errList.size() > 0) {
					listener.onError(errList);
				} else {
					listener.onSuccess();
				}
			}
		};
		return;
	}

	// 查找单个缓存对象
	private JSONObject findOne(String key) throws JSONException {
		String results = XPreferences.readSharedString(this.context, "cachelist");
		JSONObject retObj = null;
		if (XString.isEmpty(results)) {
		} else {
			JSONArray array = new JSONArray(results);
			for (int i = 0; i < array.length(); i++) {
				// Both keys are lowercased, so the match ignores case.
				if (key.toLowerCase(Locale.getDefault()).equals(
						array.getJSONObject(i).getString("key").toLowerCase(Locale.getDefault()))) {
					retObj = array.getJSONObject(i);
					break;
				}
			}
			if (retObj == null) {
				throw new JSONException("无法找到缓存KEY：findOne");
			}
		}
		return retObj;
	}

	/**
	 * Reads the same required fields as getKeyList; only params is optional.
	 */
	private XCacheModel initModel(JSONObject obj) throws JSONException {
		XCacheModel model = new XCacheModel();
		model.setIsArray(obj.getBoolean("isarray"));
		model.setRefreshAction(obj.getString("action"));
		model.setKey(obj.getString("key"));
		model.setCacheTime(obj.getInt("time"));
		if (obj.has("params")) {
			model.setParamsObject(obj.getJSONObject("params"));
		}
		return model;
	}

	/**
	 * Errors go to the task's errList instead of being thrown, so one failing entry does not stop the
	 * others.
	 */
	private void doItemThread(JSONObject obj, Boolean isRemove, List<XErrorModel> errList) {
		// A null entry, from findOne with no stored list, is skipped without adding an error.
		if (obj != null) {
			try {
				XCacheModel model = initModel(obj);
				if (isRemove) {
					XCache.get(context).remove(model.getKey());
				}
				// Post results are not kept here; the call is made for its effect on the cache
				// under this key.
				if (model.getIsArray()) {
					if (model.getParamsObject() != null) {
						XHttpClientManager.get(context)
								.postArray(model.getRefreshAction(),
										isSecret, model.getParamsObject(),
										model.getKey(),
										model.getCacheTime());
					} else {
						XHttpClientManager.get(context)
								.postArray(model.getRefreshAction(),
										isSecret, model.getKey(),
										model.getCacheTime());
					}
				} else {
					if (model.getParamsObject() != null) {
						XHttpClientManager.get(context)
								.post(model.getRefreshAction(), isSecret,
										model.getParamsObject(),
										model.getKey(),
										model.getCacheTime());
					} else {
						XHttpClientManager.get(context)
								.post(model.getRefreshAction(),
										isSecret, model.getKey(),
										model.getCacheTime());
					}
				}
			} catch (JSONException e) {
				XErrorModel err = new XErrorModel();
				err.setErrMsg(e.getMessage());
				errList.add(err);
			} catch (XHttpException e) {
				XErrorModel err = new XErrorModel();
				err.setErrMsg(e.getMessage());
				errList.add(err);
			} catch (XLogicException e) {
				XErrorModel err = new XErrorModel();
				err.setCode(e.getCode());
				errList.add(err);
				err.setErrMsg(e.getMessage());
			} catch (IOException e) {
				XErrorModel err = new XErrorModel();
				err.setErrMsg(e.getMessage());
				errList.add(err);
			}
		}
		return;
	}

	// 自动同步
	public void configAutoSync(final XCacheModel sync, final XCacheCompleteListener listener) {
		if (XPreferences.readSharedLong(this.context, "autosync") < 0) {
			this.refreshAllCache(true, listener);
		} else {
			final List<XErrorModel> errList = new ArrayList<XErrorModel>();
			new XTaskHelper() {
				public void doThread() {
					super.doThread();
					try {
						Long time = XPreferences.readSharedLong(context,
								"autosync");
						JSONObject obj;
						if (sync.getParamsObject() == null) {
							obj = XHttpClientManager.get(context).post(
									sync.getRefreshAction(), isSecret);
						} else {
							obj = XHttpClientManager.get(context).post(
									sync.getRefreshAction(), isSecret,
									sync.getParamsObject());
						}
						// If the response lacks the key, isNeedSync keeps its value from an
						// earlier call.
						if (obj.has(sync.getResponseKey())) {
							Long t = obj.getLong(sync.getResponseKey());
							// The newer time is stored under "autosync", the comparison value
							// above.
							if (time < t) {
								isNeedSync = true;
								XPreferences.writeSharedLong(context,
										"autosync", t);
							} else {
								isNeedSync = false;
							}
						}
					} catch (JSONException e) {
						XErrorModel err = new XErrorModel();
						err.setErrMsg(e.getMessage());
						errList.add(err);
					} catch (XHttpException e) {
						XErrorModel err = new XErrorModel();
						err.setErrMsg(e.getMessage());
						errList.add(err);
					} catch (XLogicException e) {
						XErrorModel err = new XErrorModel();
						err.setCode(e.getCode());
						errList.add(err);
						err.setErrMsg(e.getMessage());
					} catch (IOException e) {
						XErrorModel err = new XErrorModel();
						err.setErrMsg(e.getMessage());
						errList.add(err);
					}
				}

				;

				public void onSuccess() {
					super.onSuccess();
					// Errors are reported; with no sync needed, success is reported at once.
					if (errList.size() > 0) {
						listener.onError(errList);
					} else if (isNeedSync) {
						// The refresh runs as a new task and calls the listener itself when it
						// finishes.
						refreshAllCache(true, listener);
					} else {
						listener.onSuccess();
					}
				}

				;
			};
		}
	}

}
