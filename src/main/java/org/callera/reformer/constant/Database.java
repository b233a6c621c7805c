package org.callera.reformer.constant;

/**
 * 数据库配置
 * <ul>
 *   <li>{@link #MYSQL}: MySQL</li>
 *   <li>{@link #ORACLE}: ORACLE</li>
 * </ul>
 */
public enum Database {

    /** MySQL */
    MYSQL,

    /** ORACLE */
    ORACLE
}
