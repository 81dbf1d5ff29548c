/*
 * Checked base exception for the app, built with or without a detail message.
 */
package com.jalnonix.app.exception;

/**
 * 类目 : 应用程序管理
 * 功能 ：抛异常函数
 **/
public class XException extends Exception{
	
	private static final long serialVersionUID = 1L;

	public XException(){
		super();
	}
	public XException(String detailMessage){
		super(detailMessage);
	}
}
