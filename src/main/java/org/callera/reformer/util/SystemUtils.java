/*
 * Picks the client IP for an HTTP request from proxy headers, falling back to the socket address.
 * A header counts as missing when it is blank or equals "unknown" in any letter case.
 */
package org.callera.reformer.util;

import cn.hutool.core.util.StrUtil;
import cn.hutool.system.SystemUtil;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

public class SystemUtils extends SystemUtil {

    /**
     * 未知
     */
    public static final String UNKNOWN = "unknown";

    private SystemUtils() {
    }

    /**
     * X-Forwarded-For is tried first. Each later source is read only while the value so far is
     * still missing, so the first usable one wins.
     */
    public static String getIpAddress(HttpServletRequest request) {
        String ip = request.getHeader("X-Forwarded-For");
        //首先判断代理，查看是否有X-Forwarded-For请求头
        if (StrUtil.isBlank(ip) || StrUtil.equalsIgnoreCase(UNKNOWN, ip)) {
            //再次尝试获取请求头
            ip = request.getHeader("Proxy-Client-IP");
            //尝试获取WebLogic代理
            if (StrUtil.isBlank(ip) || StrUtil.equalsIgnoreCase(UNKNOWN, ip)) {
                ip = request.getHeader("WL-Proxy-Client-IP");
            }
            //尝试获取HTTP_CLIENT_IP请求头
            if (StrUtil.isBlank(ip) || StrUtil.equalsIgnoreCase(UNKNOWN, ip)) {
                ip = request.getHeader("HTTP_CLIENT_IP");
            }
            //尝试获取HTTP_X_FORWARDED_FOR请求头
            if (StrUtil.isBlank(ip) || StrUtil.equalsIgnoreCase(UNKNOWN, ip)) {
                ip = request.getHeader("HTTP_X_FORWARDED_FOR");
            }
            //尝试获取实际的Ip
            if (StrUtil.isBlank(ip) || StrUtil.equalsIgnoreCase(UNKNOWN, ip)) {
                ip = request.getRemoteAddr();
            }
        } else if (ip.length() > 15) {
            //如果长度大于15，表示经过多次代理，此时取第一个非unknown的IP
            String[] ips = StrUtil.split(ip, ",");
            // If every entry is "unknown", the result is an empty string.
            ip = Arrays.stream(ips).filter(p -> !StrUtil.equalsIgnoreCase(UNKNOWN, p)).findFirst().orElse("");
        }
        return ip;
    }
}
