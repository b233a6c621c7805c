package org.callera.reformer.constant;

/**
 * 数据库引擎设定
 * <ul>
 *   <li>{@link #DEFAULT}: 数据库默认存储引擎</li>
 *   <li>{@link #InnoDB}: 具备外键支持功能的事务存储引擎</li>
 *   <li>{@link #MyISAM}: 主要的非事务处理存储引擎</li>
 *   <li>{@link #MEMORY}: 在内存中的卷存储，数据存储在内存中</li>
 *   <li>{@link #BLACKHOLE}: /dev/null存储引擎（写入全部不保存，查询为空）</li>
 *   <li>{@link #ARCHIVE}: 用来存储大量的、独立的作为历史记录的数据</li>
 *   <li>{@link #CSV}: 数据存储为csv文件的存储引擎</li>
 *   <li>{@link #PERFORMANCE_SCHEMA}: 用于存储崩溃恢复日志</li>
 *   <li>{@link #MRG_MYISAM}: 对相同结构的MyISAM进行管理的集合存储引擎</li>
 * </ul>
 */
public enum EngineConstant {

    /** 数据库默认存储引擎 */
    DEFAULT,

    /** 用来存储大量的、独立的作为历史记录的数据 */
    ARCHIVE,

    /** /dev/null存储引擎（写入全部不保存，查询为空） */
    BLACKHOLE,

    /** 数据存储为csv文件的存储引擎 */
    CSV,

    /** 具备外键支持功能的事务存储引擎 */
    InnoDB,

    /** 在内存中的卷存储，数据存储在内存中 */
    MEMORY,

    /** 对相同结构的MyISAM进行管理的集合存储引擎 */
    MRG_MYISAM,

    /** 主要的非事务处理存储引擎 */
    MyISAM,

    /** 用于存储崩溃恢复日志 */
    PERFORMANCE_SCHEMA
}
