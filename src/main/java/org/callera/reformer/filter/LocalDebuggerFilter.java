/*
 * Servlet filter for local debugging. When a request carries a 'debug-user' header, it fetches
 * that user from the system service and presents the result as a 'payload' header, in the escaped,
 * URL-encoded JSON form that ServiceWebInterceptor decodes. The wrapped request then continues
 * down the chain, so handlers see a logged-in user without an upstream service. It is active only
 * under DebugCondition.
 */
package org.callera.reformer.filter;

import cn.hutool.core.util.EscapeUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.callera.reformer.domain.UserInfo;
import org.callera.reformer.feign.LocalDebugger;
import org.callera.reformer.handler.DebugCondition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;

/**
 * 本地调试过滤器
 */
@WebFilter
@Deprecated
@Conditional(DebugCondition.class)
public class LocalDebuggerFilter implements Filter {

    private static final Logger log = LoggerFactory.getLogger(LocalDebuggerFilter.class);

    @Autowired
    private LocalDebugger localDebugger;

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        // Makes the chain run exactly once, either with the wrapper or with the original request.
        boolean isDebug = false;
        HttpServletRequest req = (HttpServletRequest) request;
        String username = req.getHeader("debug-user");
        if (StrUtil.isNotBlank(username)) {
            log.info("===进入本地调试过滤器===");
            UserInfo userInfo = localDebugger.getByAccount(username);
            // The encoding is ServiceWebInterceptor's decoding in reverse: the user JSON is
            // escaped, set under 'user-info', and the whole object is URL-encoded as UTF-8.
            String escape = EscapeUtil.escape(JSONUtil.toJsonStr(userInfo));
            String payload = URLEncoder.encode(JSONUtil.createObj().set("user-info", escape).toString(), "UTF-8");
            HttpServletRequestWrapper wrapper = new HttpServletRequestWrapper(req) {
                @Override
                public String getHeader(String name) {
                    String value = super.getHeader(name);
                    // A real, non-blank payload header wins; the built one fills in only when none
                    // was sent.
                    if (StrUtil.equals(name, "payload") && StrUtil.isBlank(value)) {
                        return payload;
                    }
                    return value;
                }
            };
            isDebug = true;
            chain.doFilter(wrapper, response);
        }
        if (!isDebug) {
            chain.doFilter(request, response);
        }
    }

}
