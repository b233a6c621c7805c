/*
 * Registers the Oracle manager as a Spring bean named sysOracleCreateTableManager, which is also
 * its key in the services map StartUpHandlerImpl looks managers up in. Both lookups, one for a
 * table's columns and one for a table's index and unique names, return null here.
 */
package org.callera.reformer.manager.oracle;

import java.util.List;
import java.util.Set;

import org.callera.reformer.command.mysql.SysMysqlColumns;
import org.callera.reformer.dto.TableIndexUniqueDTO;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 *  根据注解建表实现类（Oracle）
 * </p>
 *
 */
@Service("sysOracleCreateTableManager")
@Transactional(rollbackFor = Exception.class)
public class SysOracleCreateTableManagerImpl extends AbsSysOracleCreateTableManager {
    private static final Logger log = LoggerFactory.getLogger(SysOracleCreateTableManagerImpl.class);
    @Override
    protected List<SysMysqlColumns> findTableColumnsByTableName(String tableName) {
        return null;
    }

    @Override
    protected Set<String> findTableIndexAndUniqueByTableName(TableIndexUniqueDTO dto) {
        return null;
    }
}
