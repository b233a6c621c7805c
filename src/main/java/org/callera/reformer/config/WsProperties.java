/*
 * Binds settings under the reformer.gecko.ws prefix into a Spring-managed configuration bean.
 */
package org.callera.reformer.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "reformer.gecko.ws")
@EnableConfigurationProperties(WsProperties.class)
@Data
public class WsProperties {
}
