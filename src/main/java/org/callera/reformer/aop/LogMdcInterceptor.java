/*
 * Puts a request ID into the SLF4J MDC for each handled request. The ID comes from the header
 * named by LogContexts.REQUEST_ID, or is a new UUID when that header is missing. afterCompletion
 * removes it, so a pooled thread does not carry it into the next request.
 */
package org.callera.reformer.aop;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.callera.reformer.constant.LogContexts;
import org.slf4j.MDC;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 请求日志MDC：每个请求的请求ID，沿用请求头REQUEST-ID，没有则新建
 */
public class LogMdcInterceptor implements HandlerInterceptor {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        String requestId = request.getHeader(LogContexts.REQUEST_ID);
        // A blank or absent header falls back to a dash-free UUID, which is generated even when
        // the header is present.
        MDC.put(LogContexts.REQUEST_ID, StrUtil.blankToDefault(requestId, IdUtil.fastSimpleUUID()));
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        MDC.remove(LogContexts.REQUEST_ID);
    }
}
