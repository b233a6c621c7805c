/*
 * Builds the xxl-job executor bean from the job properties, but only when XxlJobConditional allows
 * it, so with no admin address or another job type no executor exists. Spring calls the executor's
 * start once this method has returned it fully configured, and calls destroy at shutdown. Handler
 * registration happens inside start.
 */
package org.callera.reformer.job.config;

import cn.hutool.core.util.StrUtil;

import org.callera.reformer.job.conditional.XxlJobConditional;
import org.callera.reformer.job.config.properties.JobProperties;
import org.callera.reformer.job.xxljob.ReformerXxlJobExecutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Component;

@Component
public class JobConfig {
    private static final Logger log = LoggerFactory.getLogger(JobConfig.class);

    /**
     * 定时任务配置
     */
    @Autowired
    private JobProperties jobProperties;

    /**
     * spring.application.name，未配置执行器名称时使用
     */
    @Value("${spring.application.name:}")
    private String appName;

    /**
     * Every setter below runs before start, so handler registration and the base executor see the
     * final address, name, port, token and log settings.
     */
    @Conditional(XxlJobConditional.class)
    @Bean(initMethod = "start", destroyMethod = "destroy")
    public ReformerXxlJobExecutor xxlJobReformerExecutor() {
        // A blank configured app name falls back to spring.application.name, and to an empty
        // string when that property is also unset.
        log.info("=== reformer xxl-job config init ===");
        // 创建执行器
        ReformerXxlJobExecutor xxlJobExecutor = new ReformerXxlJobExecutor();
        // 设置执行器管理地址(支持集群多个地址)
        xxlJobExecutor.setAdminAddresses(jobProperties.getAdminAddress());
        // 设置执行器名称
        xxlJobExecutor.setAppname(StrUtil.blankToDefault(jobProperties.getAppName(), appName));
        // 设置执行器端口
        xxlJobExecutor.setPort(jobProperties.getPort());
        // 设置执行器地址
        xxlJobExecutor.setIp(jobProperties.getIp());
        // 设置通信token
        xxlJobExecutor.setAccessToken(jobProperties.getAccessToken());
        // 设置日志路径
        xxlJobExecutor.setLogPath(jobProperties.getLogPath());
        // 设置日志保留天数
        xxlJobExecutor.setLogRetentionDays(jobProperties.getLogRetentionDays());
        return xxlJobExecutor;
    }

}
