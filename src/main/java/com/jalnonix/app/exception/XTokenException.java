/*
 * Checked XException subtype for token errors, built with or without a message.
 */
package com.jalnonix.app.exception;

/**
 * 类目 : 应用程序管理
 * 功能 ：token 异常捕捉
 **/
public class XTokenException extends XException{

	private static final long serialVersionUID = 1L;

	public XTokenException(){
		super();
	}
	
	public XTokenException(String msg){
		super(msg);
	}
}
