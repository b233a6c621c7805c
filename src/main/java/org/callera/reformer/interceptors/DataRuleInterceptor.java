/*
 * MyBatis plugin on StatementHandler.prepare that adds data-permission conditions to SELECT
 * statements. The statement type is checked only after the rule list is found non-empty. Only when
 * DataRuleContext holds a non-empty rule list and the statement is a SELECT is the bound SQL
 * passed through ISqlHandler.buildDataRule. The result is written back with MyBatis-Plus
 * PluginUtils before the statement is prepared. Other statements, and calls without rules, run
 * unchanged.
 */
package org.callera.reformer.interceptors;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.toolkit.PluginUtils;

import java.lang.reflect.Proxy;
import java.sql.Connection;

import javax.annotation.Resource;

import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.SystemMetaObject;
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
        if (CollectionUtil.isNotEmpty(DataRuleContext.getDataRules()) && isSelect(invocation.getTarget())) {
            BoundSql boundSql = ((StatementHandler) invocation.getTarget()).getBoundSql();
            // Rewriting before proceed means the JDBC statement is prepared from the changed SQL.
            PluginUtils.mpBoundSql(boundSql).sql(sqlHandler.buildDataRule(boundSql.getSql()));
        }
        return invocation.proceed();
    }

    /**
     * 其他插件的代理经InvocationHandler取到被代理对象，再读取语句类型
     */
    private static boolean isSelect(Object target) {
        // Plugins may wrap the handler in several JDK proxy layers; each pass reads the plugin's
        // target field until a non-proxy handler is reached.
        while (Proxy.isProxyClass(target.getClass())) {
            target = SystemMetaObject.forObject(Proxy.getInvocationHandler(target)).getValue("target");
        }
        // The path delegate.mappedStatement expects the unwrapped target to be MyBatis's routing
        // handler, whose delegate holds the MappedStatement.
        MappedStatement statement = (MappedStatement) SystemMetaObject.forObject(target).getValue("delegate.mappedStatement");
        return statement.getSqlCommandType() == SqlCommandType.SELECT;
    }
}
