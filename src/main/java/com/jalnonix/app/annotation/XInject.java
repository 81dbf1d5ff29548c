package com.jalnonix.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类目 : 应用程序管理
 * 功能 ：表注入标签（用这个标签表名类以及类中成员）
 **/
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,ElementType.PARAMETER,ElementType.METHOD})
public @interface XInject {
	
    /**
     * 表示该字段可以为空，默认为false,即不为空(not null)
     */
    boolean optional() default false;
}
