/*
 * String constants for reading MySQL column and table metadata rows by their lowercase key names.
 * Other constants are the literal values compared against those rows, and templates for rendering
 * type declarations.
 */
package org.callera.reformer.constant.mysql;

/**
 * mysql信息表常量
 */
public interface MySqlConstants {


    /**
     * Literal text "NULL" that is compared against metadata values.
     */
    String NULL = "NULL";

    /**
     * Value of column_key that marks a primary-key column.
     */
    String MYSQL_PRI = "PRI";

    /**
     * Value of extra that marks an auto-increment column.
     */
    String MYSQL_AUTO_INCREMENT = "auto_increment";

    /**
     * Bit literals written as MySQL reports bit defaults.
     */
    String MYSQL_B_0 = "b'0'";

    String MYSQL_B_1 = "b'1'";

    /**
     * Template with type and length, for example varchar and 255 giving varchar(255).
     */
    String MYSQL_TYPE_LENGTH_1 = "{}({})";

    /**
     * Template with precision and scale, for example decimal, 10 and 2 giving decimal(10,2).
     */
    String MYSQL_TYPE_LENGTH_2 = "{}({},{})";

    /**
     * 字段名
     */
    String COLUMN_NAME_KEY = "column_name";

    /**
     * 默认值
     */
    String COLUMN_DEFAULT_KEY = "column_default";

    /**
     * 是否为null
     */
    String IS_NULLABLE_KEY = "is_nullable";

    /**
     * 数据类型
     */
    String DATA_TYPE_KEY = "data_type";

    /**
     * 数据精度
     */
    String NUMERIC_PRECISION_KEY = "numeric_precision";

    /**
     * 数据的小数点位数
     */
    String NUMERIC_SCALE_KEY = "numeric_scale";

    /**
     * 是否为主键PRI-主键
     */
    String COLUMN_KEY_KEY = "column_key";

    /**
     * 是否自增auto_increment:自增
     */
    String EXTRA_KEY = "extra";

    /**
     * 表的编码对应的后缀
     */
    String TABLE_COLLATION_SUFFIX = "_general_ci";

    /**
     * 表的编码
     */
    String TABLE_COLLATION_KEY = "table_collation";

    /**
     * 表的字符集
     */
    String TABLE_CHARSET_KEY = "table_charset";

    /**
     * 表注释
     */
    String TABLE_COMMENT_KEY = "table_comment";

    /**
     * 表引擎
     */
    String TABLE_ENGINE_KEY = "engine";
}
