/*
 * Shared base for entity-driven table managers. It holds the auto-table settings and checks that
 * no two entities resolve to the same table name. Subclasses supply how existing columns and
 * indexes are read from the database.
 */
package org.callera.reformer.manager;

import cn.hutool.core.util.StrUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.callera.reformer.command.mysql.SysMysqlColumns;
import org.callera.reformer.config.AutoTableProperties;
import org.callera.reformer.dto.TableIndexUniqueDTO;
import org.callera.reformer.util.TableUtils;
import org.springframework.beans.factory.annotation.Autowired;

import static org.callera.reformer.constant.MessageConstants.TABLE_NAME_REPEAT_MESSAGE;

/**
 * 建表管理的公共部分
 */
public abstract class AbsSysCreateTableManager implements ISysCreateTableManager {

    @Autowired
    protected AutoTableProperties autoTableProperties;

    /**
     * 两个实体对应同一个表名时停止
     */
    protected void checkTableName(Set<Class<?>> classes) {
        Set<String> names = new HashSet<>();
        for (Class<?> clazz : classes) {
            String name = TableUtils.getTableName(clazz, autoTableProperties.getTablePrefix());
            // Names are compared in lower case, so entities resolving to Order and order count as
            // duplicates, and the first repeat aborts with an exception.
            if (!names.add(name.toLowerCase())) {
                throw new RuntimeException(StrUtil.format(TABLE_NAME_REPEAT_MESSAGE, name));
            }
        }
    }

    /**
     * 表的现有字段
     */
    protected abstract List<SysMysqlColumns> findTableColumnsByTableName(String tableName);

    /**
     * 表的现有索引与唯一索引（按前缀）
     */
    protected abstract Set<String> findTableIndexAndUniqueByTableName(TableIndexUniqueDTO dto);
}
