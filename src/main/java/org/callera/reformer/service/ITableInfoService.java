/*
 * Table metadata for the generator: listing and name search for the page, plus tables and columns
 * by exact names for code generation.
 */
package org.callera.reformer.service;

import java.util.List;

import org.callera.reformer.dto.ColumnDTO;
import org.callera.reformer.dto.TableDTO;

public interface ITableInfoService {

    List<TableDTO> getAllTables();

    List<TableDTO> getTableListLikeTableName(String tableName);

    List<TableDTO> queryTable(List<String> tableNames);

    List<ColumnDTO> queryColumns(List<String> tableNames);
}
