/*
 * Oracle branch of the table managers; its createTable logs the configured database type and does
 * nothing else with the scanned classes.
 */
package org.callera.reformer.manager.oracle;

import java.util.Set;

import org.callera.reformer.manager.AbsSysCreateTableManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 *  根据注解判断操作建表实现类（Oracle）
 * </p>
 *
 */
public abstract class AbsSysOracleCreateTableManager extends AbsSysCreateTableManager {

    private static final Logger log = LoggerFactory.getLogger(AbsSysOracleCreateTableManager.class);

    @Override
    public void createTable(Set<Class<?>> classes) {
        log.info("{}数据库(Oracle)==============", autoTableProperties.getDatabaseType().name());
    }


}
