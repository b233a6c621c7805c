/*
 * Binds the org.callera.reformer.sharding-sphere settings into a Spring bean with Lombok-generated
 * accessors, registering itself for property binding.
 */
package org.callera.reformer.config.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "org.callera.reformer.sharding-sphere")
@EnableConfigurationProperties(ReformerShardingSphereProperties.class)
@Data
public class ReformerShardingSphereProperties {

	/**
	 * Stays false unless configuration sets it.
	 */
	private boolean enabled = false;
	/**
	 * Keeps "select 1" when the property is absent.
	 */
	private String validationQuery = "select 1";
}
