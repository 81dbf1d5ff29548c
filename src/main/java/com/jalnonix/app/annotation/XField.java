/*
 * Runtime annotation for methods and fields that carries a field name and a default value, both
 * strings that default to empty.
 */
package com.jalnonix.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类目 : 应用程序管理
 * 功能 ：注释字段名和默认值
 **/
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD,ElementType.FIELD})
public @interface XField {

    String name() default "";  //字段名称

    String defaultValue() default "";  //默认值
}
