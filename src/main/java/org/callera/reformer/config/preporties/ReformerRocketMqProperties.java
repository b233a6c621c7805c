/*
 * Binds the reformer.gecko.mq properties into a name server address and a nested producer section
 * holding the group and trace topic.
 */
package org.callera.reformer.config.preporties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 队列消息
 */
@Configuration
@ConfigurationProperties(prefix = "reformer.gecko.mq")
@EnableConfigurationProperties(ReformerRocketMqProperties.class)
@Data
public class ReformerRocketMqProperties {

    /**
     * Bound from reformer.gecko.mq.name-server, the same key ReformerMqCondition checks.
     */
    private String nameServer;

    /**
     * Stays null unless some producer.* property is set.
     */
    private Producer producer;

    /**
     * 生产者
     */
    @Data
    public static class Producer {

        private String group;

        /**
         * This default applies unless customized-trace-topic is configured.
         */
        private String customizedTraceTopic = "RMQ_SYS_TRACE_TOPIC";
    }
}
