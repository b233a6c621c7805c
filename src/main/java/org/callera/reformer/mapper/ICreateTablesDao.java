/*
 * Declares the schema-sync operations on a database. Lookups return a table's metadata, its
 * columns and its prefixed index names. The change methods take maps keyed by table name whose
 * values are TableConfig objects, even where the map is typed Map<String, Object>.
 */
package org.callera.reformer.mapper;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.callera.reformer.command.mysql.SysMysqlColumns;
import org.callera.reformer.command.mysql.SysMysqlTable;
import org.callera.reformer.dto.TableConfig;
import org.callera.reformer.dto.TableIndexUniqueDTO;

/**
 * 建表、改表的数据库操作；各个Map以表名为键，值为该表的TableConfig
 */
public interface ICreateTablesDao {

    void createTable(Map<String, TableConfig> tableMap);

    /** 表不存在时返回null */
    SysMysqlTable findTableByTableName(String tableName);

    List<SysMysqlColumns> findTableColumnsByTableName(String tableName);

    /**
     * Each value must be a TableConfig; the MySQL implementation casts every value and ignores the
     * keys.
     */
    void addTableField(Map<String, Object> tableMap);

    void removeTableField(Map<String, Object> tableMap);

    void modifyTableProperty(Map<String, TableConfig> tableMap);

    void modifyTableField(Map<String, Object> tableMap);

    /** 删除原主键并按字段的主键标识重建 */
    void dropKeyTableField(Map<String, Object> tableMap);

    void dropTableByName(String tableName);

    /** 表中以索引前缀或唯一索引前缀开头的索引名 */
    Set<String> findTableIndexByTableName(TableIndexUniqueDTO dto);

    void dropTableIndex(Map<String, Object> tableMap);

    void addTableIndex(Map<String, Object> tableMap);

    void addTableUnique(Map<String, Object> tableMap);
}
