/*
 * Binds settings under reformer.gecko.log to the log path, level, retention days and size limits.
 * The field initial values act as defaults whenever a key is absent from the configuration.
 */
package org.callera.reformer.properties;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "reformer.gecko.log")
@EnableConfigurationProperties(LogProperties.class)
/**
 * 日志配置信息
 */
@Data
@EqualsAndHashCode
@ToString
public class LogProperties {

    /** slf4j日志路径 */
    private String path = "/home/logs/";

    /** slf4j日志等级 */
    private String level = "info";

    /** 日志保存天数 */
    private int maxHistory = 7;

    /** 日志文件大小上限 */
    private long maxFileSize = 10;

    /** 日志文件总大小上限 */
    private long totalSizeCap = 10;
}
