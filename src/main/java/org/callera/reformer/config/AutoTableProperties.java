/*
 * Binds settings under reformer.gecko.auto-table. Unset keys keep their defaults: MySQL, DDL mode
 * NONE, and the prefixes "t_", "table_idx_" and "table_uni_". Lombok generates the accessors that
 * the binder needs.
 */
package org.callera.reformer.config;

import lombok.Data;
import org.callera.reformer.constant.Database;
import org.callera.reformer.constant.DdlMode;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(value = "reformer.gecko.auto-table")
@EnableConfigurationProperties(value = AutoTableProperties.class)
@Data
public class AutoTableProperties {

    /**
     * 扫描包路径
     */
    private String scanPackage;

    /**
     * 数据库类型，mysql or oracle，默认mysql
     */
    private Database databaseType = Database.MYSQL;
    
    /**
     * 是否对表结构自动更新
     */
    private DdlMode ddlAuto = DdlMode.NONE;

    /**
     * 表名前缀、索引名称前缀、唯一索引名称前缀
     */
    private String tablePrefix = "t_";
    /**
     * Default prefixes for ordinary and unique index names, and they can be overridden
     * independently.
     */
    private String indexPrefix = "table_idx_";
    private String uniquePrefix = "table_uni_";
}
