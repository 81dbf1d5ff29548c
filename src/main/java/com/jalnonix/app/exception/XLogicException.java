/*
 * Carries a server business error as a code and a message, and passes to Model, through a
 * per-thread flag rather than a field, whether that code is XInit.RELOGIN_CODE.
 */
package com.jalnonix.app.exception;

import com.jalnonix.basic.XInit;

/**
 * 类目 : 应用程序管理
 * 功能 ：服务器返回的业务错误 (code + msg)
 **/
public class XLogicException extends XException {

	private static final long serialVersionUID = 1L;

	/**
	 * Set by getMsg() on the thread that reads the message, taken by Model.setMsg on that thread.
	 */
	private static final ThreadLocal<Boolean> RELOGIN = new ThreadLocal<Boolean>();

	private int code;
	private String msg;

	public XLogicException(int code, String msg) {
		super(msg);
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		// Each read overwrites the thread's flag: a re-login code marks true, any other code
		// false.
		RELOGIN.set(code == XInit.RELOGIN_CODE);
		return msg;
	}

	/**
	 * Whether the last getMsg() on this thread came from a re-login error; clears the mark.
	 */
	public static boolean takeRelogin() {
		Boolean relogin = RELOGIN.get();
		// Removing the value means a second call returns false until getMsg runs again.
		RELOGIN.remove();
		return relogin != null && relogin;
	}
}
