package org.callera.reformer.job.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Title: 定时任务注解
 */
@Inherited
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ReformerJob {

    /**
     * 定时任务名（注册到xxl-job的JobHandler名称）
     *
     * @return 定时任务名
     */
    String value();

    /**
     * 方法调用前执行
     *
     * @return 方法
     */
    String init() default "";

    /**
     * 方法调用销毁前执行
     *
     * @return 方法
     */
    String destroy() default "";

}
