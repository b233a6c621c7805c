/*
 * Supplies the settings that AbsQuerySqlHandler uses to add data-permission conditions to queries.
 * The column, database type, filter tables and itself flag come from SqlHandlerProperties. The
 * permission values are read from DataRuleContext for the current call.
 */
package org.callera.reformer.handler;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.callera.reformer.config.SqlHandlerProperties;
import org.callera.reformer.contexts.DataRuleContext;
import org.springframework.stereotype.Component;

/**
 * 查询数据权限处理器：字段、数据库类型、过滤表取自reformer.gecko.sql配置，权限值取自DataRuleContext
 */
@Component
public class DataRuleQuerySqlHandler extends AbsQuerySqlHandler {

    @Resource
    private SqlHandlerProperties sqlHandlerProperties;

    @Override
    public Boolean itselfDataRule() {
        return sqlHandlerProperties.getItself();
    }

    @Override
    public String getDataRuleColumn() {
        return sqlHandlerProperties.getDataRuleColumn();
    }

    @Override
    public List<String> getDataRuleData() {
        return DataRuleContext.getDataRules();
    }

    @Override
    public String getDbType() {
        return sqlHandlerProperties.getDbType();
    }

    @Override
    public List<String> getFilterTables() {
        // Returns a new list, so changes made by the caller do not reach the configured
        // collection.
        return new ArrayList<>(sqlHandlerProperties.getFilterTables());
    }
}
