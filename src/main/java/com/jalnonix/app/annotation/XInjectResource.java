package com.jalnonix.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类目 : 应用程序管理
 * 功能 ：资源注释
 **/
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,ElementType.PARAMETER,ElementType.METHOD})
public @interface XInjectResource {

    /**
     * 资源ID
     */
    int id() default -1;

}
