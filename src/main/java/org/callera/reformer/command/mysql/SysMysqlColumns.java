/*
 * Holds one row of information_schema.columns. SysMysqlCreateTableManagerImpl compares its type,
 * nullability, extra, comment and default with entity definitions.
 */
package org.callera.reformer.command.mysql;

import java.io.Serializable;

import lombok.Data;

/**
 * information_schema.columns中一个字段的信息
 */
@Data
public class SysMysqlColumns implements Serializable {

    private static final long serialVersionUID = 1L;

    private String columnName;

    private String columnDefault;

    private String isNullable;

    private String dataType;

    /** 含长度的完整类型，如varchar(255) */
    private String columnType;

    private Long numericPrecision;

    private Long numericScale;

    /**
     * PRI here marks a primary-key column, which the manager collects to detect key changes.
     */
    private String columnKey;

    private String extra;

    private String columnComment;
}
