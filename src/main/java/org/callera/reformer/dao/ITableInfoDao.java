/*
 * Read-only lookups of table and column metadata: all tables, tables whose name contains a text,
 * or tables and columns for exact names.
 */
package org.callera.reformer.dao;

import java.util.List;

import org.callera.reformer.dto.ColumnDTO;
import org.callera.reformer.dto.TableDTO;

public interface ITableInfoDao {

    List<TableDTO> getAllTables();

    List<TableDTO> findTablesLikeTableName(String tableName);

    List<TableDTO> queryTablesByTableName(List<String> tableNames);

    List<ColumnDTO> queryColumnsByTableName(List<String> tableNames);
}
