package com.jalnonix.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类目 : 应用程序管理
 * 功能 ：用于自定义比较的数据比较排列标签
 **/
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,ElementType.PARAMETER,ElementType.METHOD})
public @interface XCompareAnnotation {

	/**
	 * 排序标志，默认为:0
	 * */
	int sortFlag() default 0;
}
