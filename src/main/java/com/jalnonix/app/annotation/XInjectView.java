/*
 * Runtime annotation for fields that gives a view id, defaulting to -1, plus string names for
 * touch, click, key, long-click and focus-change handlers.
 */
package com.jalnonix.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类目 : 应用程序管理
 * 功能 ：控件注释
 **/
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface XInjectView {
	
	int id() default -1;

	String Touch() default "";
	String click() default "";
	String key() default "";
	String longClick() default "";
	String focuschange() default "";
}
