/*
 * Shared message texts for skip notices and errors. The {} marks are filled in order when a
 * message is formatted.
 */
package org.callera.reformer.constant;

/**
 * 信息常量
 */
public interface MessageConstants {

    String DDL_NONE_TYPE_MESSAGE = "DDL配置none，不做处理";

    String NONE_SCAN_PACKAGE_MESSAGE = "未配置扫描包，不做处理";

    String TABLE_NAME_REPEAT_MESSAGE = "{}表名出现重复！";

    String TABLE_INIT_FIELD_ERROR_MESSAGE = "表：{}，初始化字段结构失败！";

    String FIELD_NO_ANNOTATION_ERROR_MESSAGE = "实体属性：{}没有标识的注解！";

    String FIELD_TYPE_TO_MYSQL_ERROR_MESSAGE = "实体属性：{}类型为：{}，暂不支持转换到mysql类型！";

    /**
     * Used by AutoTableConfig when a log-impl setting is found.
     */
    String LOG_IMPL_ERROR_MESSAGE = "已集成了sql打印，不需要配置mybatis-plus.configuration.log-impl，请去掉";

    String TIME_FORMAT_ERROR_MESSAGE = "无法转换时间格式{}";

}
