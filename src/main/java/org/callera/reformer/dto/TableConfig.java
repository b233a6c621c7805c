/*
 * Describes the desired shape of one MySQL table: table properties, column definitions, named
 * normal and unique indexes, and names to drop. The create-table manager builds one full config
 * per entity. It then uses part() to split the differences into per-operation configs that share
 * the table properties but hold only the columns, indexes or drop names for that operation.
 */
package org.callera.reformer.dto;

import cn.hutool.core.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Data;

import org.callera.reformer.command.TypeAndLength;
import org.callera.reformer.constant.mysql.MySqlConstants;

/**
 * 一个表的建表/改表信息：表属性、字段、索引，以及要删除的字段或索引名
 */
@Data
public class TableConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tableName;

    private String comment;

    /** 字符集，为空时不指定 */
    private String charset;

    /** 引擎，为空时不指定 */
    private String engine;

    private List<ColumnConfig> columns = new ArrayList<>();

    /** 普通索引：索引全名 -> 字段 */
    private Map<String, List<String>> indexes = new LinkedHashMap<>();

    /** 唯一索引：索引全名 -> 字段 */
    private Map<String, List<String>> uniques = new LinkedHashMap<>();

    /** 要删除的字段名或索引名 */
    private Set<String> dropNames = new LinkedHashSet<>();

    /** 同一个表的新配置，只带表属性 */
    public TableConfig part() {
        // The copy starts with empty columns, indexes, unique indexes and drop names; each caller
        // fills only the collection its operation needs.
        TableConfig part = new TableConfig();
        part.setTableName(tableName);
        part.setComment(comment);
        part.setCharset(charset);
        part.setEngine(engine);
        return part;
    }

    public List<String> primaryKeys() {
        // Key column names in column order, empty when no column is a key; the manager compares
        // this list with the existing PRI columns, so order matters.
        return columns.stream().filter(ColumnConfig::isKey).map(ColumnConfig::getName).collect(Collectors.toList());
    }

    /**
     * 一个字段的定义
     */
    @Data
    public static class ColumnConfig implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name;

        private TypeAndLength typeAndLength;

        private boolean nullable = true;

        private String defaultValue;

        private String comment;

        private boolean key;

        private boolean autoIncrement;

        /** 含长度的完整类型，如varchar(255)、decimal(10,2) */
        public String fullType() {
            TypeAndLength t = typeAndLength;
            // lengthCount selects the form: 2 formats type, length and decimal length, 1 formats
            // type and length, and any other value returns the bare type; the result is compared
            // case-insensitively with information_schema's column type.
            if (t.getLengthCount() == 2) {
                return StrUtil.format(MySqlConstants.MYSQL_TYPE_LENGTH_2, t.getType(), t.getLength(), t.getDecimalLength());
            }
            return t.getLengthCount() == 1 ? StrUtil.format(MySqlConstants.MYSQL_TYPE_LENGTH_1, t.getType(), t.getLength()) : t.getType();
        }
    }
}
