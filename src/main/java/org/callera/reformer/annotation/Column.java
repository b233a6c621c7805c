package org.callera.reformer.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自动建表：标识实体属性对应的字段
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Column {

    /** 字段名，为空时取属性名的下划线形式 */
    String value() default "";

    /** 字段类型，为空时按java类型转换 */
    String type() default "";

    /** 字段长度，小于0时使用类型的默认长度 */
    int length() default -1;

    /** 小数位长度，小于0时使用类型的默认长度 */
    int decimalLength() default -1;

    /** 是否可为null */
    boolean isNull() default true;

    /** 默认值 */
    String defaultValue() default "";

    /** 字段注释 */
    String comment() default "";

    /** 是否为主键 */
    boolean isKey() default false;

    /** 是否自增 */
    boolean isAutoIncrement() default false;
}
