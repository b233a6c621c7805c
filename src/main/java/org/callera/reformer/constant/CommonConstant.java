/*
 * General constants: numeric code strings, charset names, Redis key prefixes, captcha settings and
 * JWT claim names.
 */
package org.callera.reformer.constant;

/**
 * VERIFY_CODES holds digits, then upper-case and lower-case letters; RandomUtils indexes it only
 * with values 0 to 15, so just its first sixteen characters reach that output.
 */
public interface CommonConstant {

    String ZERO_STR = "0";

    String ONE_STR = "1";

    String TWO_STR = "2";

    String THREE_STR = "3";

    String UTF8 = "UTF-8";

    String GBK = "GBK";

    /** 验证码 redis key */
    public static final String CAPTCHA_CODE_KEY = "captcha_codes:";
    /** 登录用户 redis key */
    public static final String LOGIN_TOKEN_KEY = "login_tokens:";
    /** 验证码有效期（分钟） */
    public static final Integer CAPTCHA_EXPIRATION = 2;
    /** 令牌前缀 */
    public static final String TOKEN_PREFIX = "Bearer ";
    /** 用户头像 */
    public static final String JWT_AVATAR = "avatar";
    /** 令牌声明 */
    public static final String JWT_AUTHORITIES = "authorities";
    /** 验证码字符 */
    public static final String VERIFY_CODES = "1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    /** 验证码数字字符 */
    public static final String VERIFY_NUMBERS_CODES = "1234567890";
}
