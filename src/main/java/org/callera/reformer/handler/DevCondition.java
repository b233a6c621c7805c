/*
 * Spring condition that matches only when spring.profiles.active equals "dev", ignoring case, and
 * the JVM runs on Windows. Both must hold for a bean guarded by it to be created.
 */
package org.callera.reformer.handler;

import cn.hutool.core.util.StrUtil;
import cn.hutool.system.SystemUtil;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.env.Environment;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class DevCondition implements Condition {

    private static final String DEV = "dev";

    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {

        Environment env = context.getEnvironment();

        // The property is compared as a single string, so "dev,local" does not match, and a
        // missing property (null) does not match either.
        String active = env.getProperty("spring.profiles.active");

        boolean windows = SystemUtil.getOsInfo().isWindows();

        return StrUtil.equalsIgnoreCase(DEV, active) && windows;
    }
}
