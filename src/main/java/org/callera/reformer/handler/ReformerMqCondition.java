/*
 * A Spring condition that permits bean creation only when the name server property has non-blank
 * text.
 */
package org.callera.reformer.handler;

import cn.hutool.core.util.StrUtil;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.env.Environment;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * content: 是否实例化目标队列模板【实例化条件判断】
 */
public class ReformerMqCondition implements Condition {

    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {

        Environment environment = context.getEnvironment();
        // Reads the key directly from the environment, before any properties class is bound.
        String nameServer = environment.getProperty("reformer.gecko.mq.name-server");

        // StrUtil.isNotBlank is false for null, empty or whitespace-only values, so a missing key
        // or "  " both return false.
        if (StrUtil.isNotBlank(nameServer)) {
            return true;
        }

        return false;
    }

}
