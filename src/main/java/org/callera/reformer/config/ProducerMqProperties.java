/*
 * Registers a configuration bean that binds properties under the reformer.gecko.mq.producer
 * prefix; it declares no fields of its own.
 */
package org.callera.reformer.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "reformer.gecko.mq.producer")
@EnableConfigurationProperties(ProducerMqProperties.class)
@Data
public class ProducerMqProperties {
}
