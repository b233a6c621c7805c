/*
 * Enables a configuration element only when the job admin address is non-blank and the job type
 * names the XXL_JOB enum constant, compared without regard to case.
 */
package org.callera.reformer.job.conditional;

import cn.hutool.core.util.StrUtil;

import org.callera.reformer.job.constant.IJobConstant;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.env.Environment;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * Title: xxljob 条件判断
 */
public class XxlJobConditional implements Condition {
    @Override
    public boolean matches(ConditionContext conditionContext, AnnotatedTypeMetadata metadata) {
        Environment env = conditionContext.getEnvironment();
        final String address = env.getProperty("reformer.gecko.job.admin-address");
        final String type = env.getProperty("reformer.gecko.job.type");
        // Both tests must pass: a blank or missing address fails, a type of "xxl_job" matches, and
        // a missing type never matches.
        return (StrUtil.isNotBlank(address))
                && StrUtil.equalsIgnoreCase(type, IJobConstant.JobType.XXL_JOB.name());
    }
}
