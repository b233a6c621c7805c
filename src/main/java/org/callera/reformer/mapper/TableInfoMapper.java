/*
 * MyBatis mapper for table and column metadata. The statements bound to these methods refer to
 * their arguments by the @Param names tableName and tableNames.
 */
package org.callera.reformer.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.callera.reformer.dto.ColumnDTO;
import org.callera.reformer.dto.TableDTO;

@Mapper
public interface TableInfoMapper {

    List<TableDTO> getTableList(@Param("tableName") String tableName);


    List<TableDTO> queryTable(@Param("tableNames") List<String> tableNames);

    List<ColumnDTO> queryColumns(@Param("tableNames") List<String> tableNames);
}
