/*
 * Result envelope passed from daos to callers: flags for transport and for server acceptance, a
 * message for each, a single bean or a page of items with a total count, an optional code and
 * string map, and a needs-login mark. The mark has no setter; only setMsg sets it, from the flag
 * that XLogicException leaves on the thread.
 */
package com.jalnonix.mvp.model;

import com.jalnonix.app.exception.XLogicException;

import java.util.HashMap;
import java.util.List;

/**
 * Result of one dao call: httpSuccess tells whether the server answered at all, success whether it
 * accepted the request; bean holds a single result and listDatas a page of results, with dataCount
 * the total count on the server.
 */
public class Model<T> {

	// Only an XHttpException path sets it false, so a logic error still reads as a server answer.
	private boolean httpSuccess = true;
	// Likewise only the failure paths set it false: some daos (HomeDao.listAd...) never set it.
	private boolean success = true;
	private String msg = "";
	private String httpMsg = "";
	/**
	 * Total on the server, which can exceed listDatas.size() when only one page is held.
	 */
	private int dataCount = 0;
	private List<T> listDatas;
	private T bean;
	private int code = 0;
	private HashMap<String, String> mapInfo;
	private boolean isNeedLogin = false;

	public Model() {
	}

	public boolean getHttpSuccess() {
		return httpSuccess;
	}

	public void setHttpSuccess(boolean httpSuccess) {
		this.httpSuccess = httpSuccess;
	}

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * Daos pass XLogicException.getMsg() here right after catching it; that call marks whether the
	 * server answered with the re-login code, so the mark is taken up here.
	 */
	public void setMsg(String msg) {
		this.msg = msg;
		// takeRelogin clears the flag and defaults to false, so any setMsg call with no fresh
		// getMsg before it on this thread sets isNeedLogin false, as after a network error
		// message.
		this.isNeedLogin = XLogicException.takeRelogin();
	}

	public String getHttpMsg() {
		return httpMsg;
	}

	public void setHttpMsg(String httpMsg) {
		this.httpMsg = httpMsg;
	}

	public int getDataCount() {
		return dataCount;
	}

	public void setDataCount(int dataCount) {
		this.dataCount = dataCount;
	}

	public List<T> getListDatas() {
		return listDatas;
	}

	public void setListDatas(List<T> listDatas) {
		this.listDatas = listDatas;
	}

	public T getBean() {
		return bean;
	}

	public void setBean(T bean) {
		this.bean = bean;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public HashMap<String, String> getMapInfo() {
		return mapInfo;
	}

	public void setMapInfo(HashMap<String, String> mapInfo) {
		this.mapInfo = mapInfo;
	}

	public boolean getIsNeedLogin() {
		return isNeedLogin;
	}
}
