/*
 * Holds one row of information_schema.tables; the manager compares its comment, engine and the
 * charset part of its collation with the entity.
 */
package org.callera.reformer.command.mysql;

import java.io.Serializable;

import lombok.Data;

/**
 * information_schema.tables中一个表的信息
 */
@Data
public class SysMysqlTable implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tableName;

    private String tableComment;

    private String tableCollation;

    private String engine;
}
