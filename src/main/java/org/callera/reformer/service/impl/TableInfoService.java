/*
 * Spring service that answers table and column metadata queries for the current schema, each
 * method mapped by name onto one ITableInfoDao method.
 */
package org.callera.reformer.service.impl;

import java.util.List;

import org.callera.reformer.dao.ITableInfoDao;
import org.callera.reformer.dto.ColumnDTO;
import org.callera.reformer.dto.TableDTO;
import org.callera.reformer.service.ITableInfoService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Delegates straight to ITableInfoDao with no filtering, checks or caching; every result comes
 * from the dao unchanged.
 */
@Service
public class TableInfoService implements ITableInfoService {

    /**
     * Field-injected by Spring and the only state this service holds.
     */
    @Autowired private ITableInfoDao tableInfoDao;

    @Override
    public List<TableDTO> getAllTables() {

        return tableInfoDao.getAllTables();
    }

    @Override
    public List<TableDTO> getTableListLikeTableName(String tableName) {

        // In TableInfoDao this is a substring LIKE match on the table name.
        return tableInfoDao.findTablesLikeTableName(tableName);
    }

    @Override
    public List<TableDTO> queryTable(List<String> tableNames) {
        // A null list fails in TableInfoDao with NullPointerException.
        return tableInfoDao.queryTablesByTableName(tableNames);
    }

    @Override
    public List<ColumnDTO> queryColumns(List<String> tableNames) {
        // Columns come back ordered by ordinal position.
        return tableInfoDao.queryColumnsByTableName(tableNames);
    }
}
