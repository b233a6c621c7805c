/*
 * Copies the headers of the incoming servlet request onto each outgoing Feign request, so user
 * information carried in headers reaches the called service. Outside a servlet request thread
 * there are no request attributes, and nothing is copied.
 */
package org.callera.reformer.interceptors;

import cn.hutool.core.util.StrUtil;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import java.util.Collections;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 功能描述：Feign调用时转发当前请求的请求头（含用户信息payload）
 */
public class FeignHeaderInterceptor implements RequestInterceptor {

    @Override
    public void apply(RequestTemplate template) {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if (attributes == null) {
            return;
        }
        HttpServletRequest request = attributes.getRequest();
        for (String name : Collections.list(request.getHeaderNames())) {
            // 请求体长度、主机与内容类型属于本次调用自身
            if (!StrUtil.equalsAnyIgnoreCase(name, "content-length", "host", "content-type")) {
                // Every value of a multi-valued header is forwarded, not just the first.
                template.header(name, Collections.list(request.getHeaders(name)));
            }
        }
    }
}
