/*
 * MyBatis stdout logger that silently drops debug and trace messages produced during automatic
 * table creation, while error and warn output pass straight through. Both debug and trace ask
 * ignoresFun, which suppresses a message when the current call stack or the message text points at
 * the table-creation mapper.
 */
package org.callera.reformer.log;

import cn.hutool.core.util.ClassUtil;
import cn.hutool.core.util.StrUtil;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.ibatis.logging.stdout.StdOutImpl;
import org.callera.reformer.mapper.mysql.CreateMysqlTablesMapper;

/**
 * 自定义输出，过滤自动建表sql查询日志
 */
public class AutoTableStdOutImpl extends StdOutImpl {
    /**
     * Holds only bare method names, so a stack frame from any class with a matching name also
     * suppresses logging.
     */
    private final Set<String> ignoreMethod = ClassUtil.getDeclaredMethodNames(CreateMysqlTablesMapper.class);
    /**
     * Matched as substrings of the message text, not of class names on the stack.
     */
    private final Set<String> ignoresKeyword = Sets.newHashSet("CreateMysqlTablesMapper", "AutoTableStdOutImpl");

    public AutoTableStdOutImpl(String clazz) {
        super(clazz);
    }

    @Override
    public boolean isDebugEnabled() {
        return super.isDebugEnabled();
    }

    @Override
    public boolean isTraceEnabled() {
        return super.isTraceEnabled();
    }

    @Override
    public void error(String s, Throwable e) {
        super.error(s, e);
    }

    @Override
    public void error(String s) {
        super.error(s);
    }

    @Override
    public void debug(String s) {
        // Suppressed messages return here without printing anything.
        if (ignoresFun(s)) {
            return;
        }

        super.debug(s);
    }

    @Override
    public void trace(String s) {
        if (ignoresFun(s)) {
            return;
        }

        super.trace(s);
    }

    @Override
    public void warn(String s) {
        super.warn(s);
    }

    private boolean ignoresFun(String s) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        List<String> methodNames = Arrays.stream(stackTrace).map(StackTraceElement::getMethodName).collect(Collectors.toList());

        // The stack check runs first; one matching frame anywhere in the chain is enough.
        for (String method : methodNames) {
            if (ignoreMethod.contains(method)) {
                return true;
            }
        }

        for (String keyword : ignoresKeyword) {
            if (StrUtil.contains(s, keyword)) {
                return true;
            }
        }

        // Nothing matched, so the caller prints the message normally.
        return false;
    }
}
