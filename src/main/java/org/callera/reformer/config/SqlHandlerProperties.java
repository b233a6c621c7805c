/*
 * Binds settings under the reformer.gecko.sql prefix: the column that carries data rules, the SQL
 * dialect name, and a set of table names. Defaults are an empty column, mysql, and the one table
 * dual; itself is deprecated.
 */
package org.callera.reformer.config;

import com.google.common.collect.Sets;

import java.util.Set;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "reformer.gecko.sql")
@EnableConfigurationProperties(SqlHandlerProperties.class)
@Data
public class SqlHandlerProperties {
    /**
     * 本身的过滤
     *
     * @deprecated
     */
    @Deprecated
    private Boolean itself = true;

    /**
     * 设置数据权限的字段名
     */
    private String dataRuleColumn = "";

    /**
     * sql数据库类型
     */
    private String dbType = "mysql";

    /**
     * 设置过滤的表
     */
    private Set<String> filterTables = Sets.newHashSet("dual");
}
