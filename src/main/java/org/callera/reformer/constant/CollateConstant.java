package org.callera.reformer.constant;

/**
 * 字段字符序(COLLATE)设定
 * <ul>
 *   <li>{@link #DEFAULT}: 数据库默认序(COLLATE)</li>
 *   <li>{@link #UTF8_BIN}: UTF8字符串以二进制模式比较，纯机械比较，区分空格</li>
 *   <li>{@link #UTF8_GENERAL_CI}: UTF8字符串比较，不区分变音和大小写</li>
 * </ul>
 */
public enum CollateConstant {

    /** 默认 */
    DEFAULT,

    /** UTF8字符串以二进制模式比较，纯机械比较，区分空格 */
    UTF8_BIN,

    /** UTF8字符串比较，不区分变音和大小写 */
    UTF8_GENERAL_CI;

}
