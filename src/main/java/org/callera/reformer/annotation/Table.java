package org.callera.reformer.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.callera.reformer.constant.EngineConstant;

/**
 * 自动建表：标识实体对应的表
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Table {

    /** 表名，为空时取类名的下划线形式并加上表名前缀 */
    String value() default "";

    /** 表注释 */
    String comment() default "";

    /** 表字符集，为空时使用数据库默认 */
    String charset() default "";

    /** 表引擎 */
    EngineConstant engine() default EngineConstant.DEFAULT;
}
