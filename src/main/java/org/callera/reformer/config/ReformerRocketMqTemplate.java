/*
 * Declares an extra RocketMQ template bean that takes its name server and producer group from
 * properties and is created only when ReformerMqCondition matches.
 */
package org.callera.reformer.config;

import org.apache.rocketmq.spring.annotation.ExtRocketMQTemplateConfiguration;
import org.apache.rocketmq.spring.core.RocketMQTemplate;
import org.callera.reformer.handler.ReformerMqCondition;
import org.springframework.context.annotation.Conditional;

/**
 * The trailing colon in the group placeholder makes the group an empty string when the property is
 * absent.
 */
@ExtRocketMQTemplateConfiguration(
        nameServer = "${reformer.gecko.mq.name-server}",
        group = "${reformer.gecko.mq.producer.group:}")
@Conditional(ReformerMqCondition.class)
public class ReformerRocketMqTemplate extends RocketMQTemplate {
}
