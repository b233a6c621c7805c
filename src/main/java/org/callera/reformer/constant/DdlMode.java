package org.callera.reformer.constant;

/**
 * DDL 生成模式
 * <ul>
 *   <li>{@link #NONE}: 不生成DDL文</li>
 *   <li>{@link #UPDATE}: 导出数据库表结构（ 多次执行相同DDL不报错）</li>
 *   <li>{@link #CREATE}: 创建数据库表（多次执行相同DDL会报错）</li>
 *   <li>{@link #ADD}: 更新字段</li>
 * </ul>
 */
public enum DdlMode {

    /** 不生成DDL文 */
    NONE,

    /** 导出数据库表结构（ 多次执行相同DDL不报错) */
    UPDATE,

    /** 创建数据库表（多次执行相同DDL会报错) */
    CREATE,

    /** 更新字段 */
    ADD

}
