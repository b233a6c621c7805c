package org.callera.reformer.mapper.mysql;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.callera.reformer.command.mysql.SysMysqlColumns;
import org.callera.reformer.command.mysql.SysMysqlTable;
import org.callera.reformer.dto.TableConfig;
import org.callera.reformer.dto.TableIndexUniqueDTO;
import org.callera.reformer.mapper.ICreateTablesDao;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * <p>
 *  操作mysql数据库类
 * </p>
 *
 */
@Repository
public class MysqlTablesDao implements ICreateTablesDao {

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Override
    public void createTable(Map<String, TableConfig> tableMap) {}

    @Override
    public SysMysqlTable findTableByTableName(String tableName) {
        return null;
    }

    @Override
    public List<SysMysqlColumns> findTableColumnsByTableName(String tableName) {
        return null;
    }

    @Override
    public void addTableField(Map<String, Object> tableMap) {

    }

    @Override
    public void removeTableField(Map<String, Object> tableMap) {

    }

    @Override
    public void modifyTableProperty(Map<String, TableConfig> tableMap) {

    }

    @Override
    public void modifyTableField(Map<String, Object> tableMap) {

    }

    @Override
    public void dropKeyTableField(Map<String, Object> tableMap) {

    }

    @Override
    public void dropTableByName(String tableName) {

    }

    @Override
    public Set<String> findTableIndexByTableName(TableIndexUniqueDTO dto) {
        return null;
    }

    @Override
    public void dropTableIndex(Map<String, Object> tableMap) {

    }

    @Override
    public void addTableIndex(Map<String, Object> tableMap) {

    }

    @Override
    public void addTableUnique(Map<String, Object> tableMap) {

    }
}
