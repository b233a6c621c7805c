package org.callera.reformer.job.config.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 定时任务配置，绑定reformer.gecko.job
 */
@Configuration
@ConfigurationProperties(prefix = "reformer.gecko.job")
@EnableConfigurationProperties(JobProperties.class)
@Data
public class JobProperties {

    /** 定时任务类型，见IJobConstant.JobType */
    private String type;

    /** 调度中心地址，多个用逗号分隔 */
    private String adminAddress;

    /** 执行器名称，未配置时使用spring.application.name */
    private String appName;

    /** 执行器IP，为空时自动获取 */
    private String ip;

    /** 执行器端口 */
    private int port = 9999;

    /** 通信token */
    private String accessToken;

    /** 执行日志路径 */
    private String logPath;

    /** 日志保留天数 */
    private int logRetentionDays = 30;
}
