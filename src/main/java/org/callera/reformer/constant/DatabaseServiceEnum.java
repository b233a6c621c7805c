/*
 * Maps each supported database type to the bean name of its table-creation manager. Lookup is a
 * linear scan over the constants.
 */
package org.callera.reformer.constant;

import cn.hutool.core.util.StrUtil;

/**
 * 数据服务枚举
 */
public enum DatabaseServiceEnum {

    /**
     * 数据服务枚举
     */
    MYSQL(Database.MYSQL, "sysMysqlCreateTableManager"),
    ORACLE(Database.ORACLE, "sysOracleCreateTableManager");

    private final Database database;

    private final String server;

    DatabaseServiceEnum(Database database, String server) {
        this.database = database;
        this.server = server;
    }

    /**
     * 通过数据库类型拿到对应的服务名称
     *
     * @param database 数据库类型
     * @return 服务名称，找不到时返回null
     */
    public static String getServerByDatabase(Database database) {
        for (DatabaseServiceEnum value : DatabaseServiceEnum.values()) {
            // Matches by constant name, so Database.ORACLE finds ORACLE and returns
            // "sysOracleCreateTableManager". The argument must not be null, because name() is
            // called on it.
            if (StrUtil.equals(value.name(), database.name())) {
                return value.server;
            }
        }
        // Reached when no constant here has the same name.
        return null;
    }
}
