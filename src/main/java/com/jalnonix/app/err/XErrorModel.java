/*
 * Holds one refresh failure; code stays 0 unless setCode is called, as for failures without a
 * server code.
 */
package com.jalnonix.app.err;

/**
 * One failure of a cache refresh: the server code (for logic errors) and the message.
 */
public class XErrorModel {

	private int code;
	private String errMsg;

	public void setCode(int code) {
		this.code = code;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
