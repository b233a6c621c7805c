/*
 * Restores the caller's user for each request. It reads the 'payload' header, URL-decodes it,
 * unescapes the 'user-info' field and, if that is JSON, stores the resulting UserInfo in
 * UserInfoContext. The context is cleared both before handling and after completion, so no earlier
 * user remains for the next request.
 */
package org.callera.reformer.interceptors;

import cn.hutool.core.util.EscapeUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.callera.reformer.contexts.UserInfoContext;
import org.callera.reformer.domain.UserInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 功能描述：从请求中获取上游服务传递过来的用户信息
 */
public class ServiceWebInterceptor implements HandlerInterceptor {

    private static final Logger log = LoggerFactory.getLogger(ServiceWebInterceptor.class);

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        String payload = request.getHeader("payload");
        // Cleared before the blank check, so a request without a payload runs with no user.
        UserInfoContext.clear();
        if (StrUtil.isBlank(payload)) {
            return true;
        }
        try {
            JSONObject jsonObject = JSONUtil.parseObj(URLDecoder.decode(payload, "UTF-8"));
            String userInfoText = jsonObject.getStr("user-info");
            String unescape = EscapeUtil.unescape(userInfoText);
            // Non-JSON content leaves the context empty rather than failing the request; preHandle
            // returns true on every path.
            if (JSONUtil.isJson(unescape)) {
                UserInfo userInfo = JSONUtil.toBean(JSONUtil.toJsonStr(unescape), UserInfo.class);
                UserInfoContext.setUser(userInfo);
            }
        } catch (UnsupportedEncodingException e) {
            log.error("payload转义异常==={}===异常信息==={}", payload, e.getMessage());
        }
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        UserInfoContext.clear();
    }
}
