/*
 * Marks methods whose calls get a per-thread data rule list from DataRuleAspect. Setting customize
 * to an IDataRule implementation picks a custom source; leaving the default IDataRule means none.
 */
package org.callera.reformer.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.callera.reformer.component.IDataRule;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface AutoDataRule {
    /**
     * 自定义数据权限的实现类
     *
     * @return
     */
    Class<? extends IDataRule> customize() default IDataRule.class;
}
