/*
 * Declares an annotation for methods or classes that tags them with one change type. It is kept at
 * runtime, so it can be read reflectively.
 */
package org.callera.reformer.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.callera.reformer.constant.SysDataType;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SysDataLog {
    // This element has no default, so every use must name ADD, UPDATE or DELETE.
    SysDataType type();
}
