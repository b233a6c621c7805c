package org.callera.reformer.interceptors;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.toolkit.PluginUtils;

import java.sql.Connection;

import javax.annotation.Resource;

import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.callera.reformer.contexts.DataRuleContext;
import org.callera.reformer.handler.ISqlHandler;
import org.springframework.stereotype.Component;

/**
 * 数据权限拦截器：在AutoDataRule方法内（DataRuleContext有权限值时），查询语句经ISqlHandler加上权限条件后执行
 */
@Component
@Intercepts(@Signature(type = StatementHandler.class, method = "prepare", args = {Connection.class, Integer.class}))
public class DataRuleInterceptor implements Interceptor {

    @Resource
    private ISqlHandler sqlHandler;

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        PluginUtils.MPStatementHandler handler = PluginUtils.mpStatementHandler((StatementHandler) invocation.getTarget());
        if (CollectionUtil.isNotEmpty(DataRuleContext.getDataRules())
                && handler.mappedStatement().getSqlCommandType() == SqlCommandType.SELECT) {
            BoundSql boundSql = handler.boundSql();
            PluginUtils.mpBoundSql(boundSql).sql(sqlHandler.buildDataRule(boundSql.getSql()));
        }
        return invocation.proceed();
    }
}
