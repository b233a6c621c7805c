/*
 * Serializable description of one table column: owning table, name, data type, comment and key
 * marker.
 */
package org.callera.reformer.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 字段信息
 */
@Data
public class ColumnDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tableName;

    private String columnName;

    private String dataType;

    private String comment;

    /** PRI为主键 */
    private String columnKey;
}
