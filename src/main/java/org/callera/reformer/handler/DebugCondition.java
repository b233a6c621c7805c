/*
 * Spring condition that enables the debugging beans only when all three checks hold:
 * spring.profiles.active equals 'dev' ignoring case, the isDebugger property is true, and
 * SystemUtils reports Windows.
 */
package org.callera.reformer.handler;

import cn.hutool.core.util.BooleanUtil;
import cn.hutool.core.util.StrUtil;

import org.callera.reformer.util.SystemUtils;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.env.Environment;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * 功能描述: 调试条件，仅在服务本地调试时适用
 */
public class DebugCondition implements Condition {

    /**
     * 运行环境标识
     */
    private static final String DEV = "dev";

    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        Environment environment = context.getEnvironment();
        String active = environment.getProperty("spring.profiles.active");
        Boolean isDebugger = environment.getProperty("isDebugger", Boolean.class);
        // A missing isDebugger property gives null, which counts as false; a profile list such as
        // 'dev,local' does not equal 'dev', so it fails.
        return StrUtil.equalsIgnoreCase(active, DEV) && BooleanUtil.isTrue(isDebugger) && SystemUtils.getOsInfo().isWindows();
    }
}
