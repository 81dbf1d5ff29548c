/*
 * Checked XException subtype that XHttpRequest throws on lost connectivity or a non-success
 * status.
 */
package com.jalnonix.app.exception;

/**
 * 类目 : 应用程序管理
 * 功能 ：http异常处理
 **/
public class XHttpException extends XException {

	private static final long serialVersionUID = 6796382160759882081L;

	public XHttpException() {
		super();
	}

	public XHttpException(String msg){
		super(msg);
	}

}
