/*
 * Current-time formatting on top of hutool DateUtil, whose static helpers remain reachable here.
 */
package org.callera.reformer.util;

import cn.hutool.core.date.DateUtil;

/**
 * 继承hutool中的日期工具
 */
public class DateUtils extends DateUtil {

    /**
     * 按格式获取当前时间字符串
     */
    public static String getNowDateStr(String pattern) {
        return format(date(), pattern);
    }
}
