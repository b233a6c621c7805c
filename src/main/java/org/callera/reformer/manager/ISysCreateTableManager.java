package org.callera.reformer.manager;

import java.util.Set;

/**
 * 根据实体类建表、改表
 */
public interface ISysCreateTableManager {

    /**
     * 使数据库中的表与实体类一致
     *
     * @param classes 实体类
     */
    void createTable(Set<Class<?>> classes);
}
