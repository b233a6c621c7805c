package org.callera.reformer.constant;

/**
 * 日期转换相关常量接口
 * <ul>
 *   <li>{@link #DATE_DAY}: 转换格式yyyyMMdd</li>
 *   <li>{@link #DATE_MONTH}: 转换格式yyyyMM</li>
 *   <li>{@link #DATE_YEAR}: 转换格式yyyy</li>
 *   <li>{@link #DATE_TIME_SEC}: 转换格式yyyyMMddHHmmss</li>
 *   <li>{@link #DATE_TIME_MIN}: 转换格式yyyyMMddHHmm</li>
 *   <li>{@link #DATE_TIME_HOUR}: 转换格式yyyyMMddHH</li>
 * </ul>
 */
public interface DateTimeFormatConstant {

    /**
     * Patterns have no separators and HH is the 24-hour clock, so yyyyMMddHHmmss yields 14 digits
     * that sort in time order.
     */
    String DATE_DAY = "yyyyMMdd";

    String DATE_MONTH = "yyyyMM";

    String DATE_YEAR = "yyyy";

    String DATE_TIME_SEC = "yyyyMMddHHmmss";

    String DATE_TIME_MIN = "yyyyMMddHHmm";

    String DATE_TIME_HOUR = "yyyyMMddHH";


}
