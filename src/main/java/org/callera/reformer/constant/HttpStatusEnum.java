/*
 * Pairs numeric status codes with default messages and exposes both through the IHttpStatus
 * getters.
 */
package org.callera.reformer.constant;

public enum  HttpStatusEnum implements IHttpStatus {

    /** 普通成功 */
    SUCCESS(200, "操作成功"),

    /** result为空 */
    NO_CONTENT(204,"结果为空"),

    /** 无法请求/参数非法 */
    VALIDATE_FAILED(400, "参数检验失败"),

    /** 未登录错误 */
    UNAUTHORIZED(401, "未登录或登录失效"),

    /** 无权限错误 */
    FORBIDDEN(403, "没有相关权限"),

    /** 服务器异常 */
    ERROR(500, "操作失败"),

    /**
     * 900 lies outside the standard HTTP range and carries the same message as ERROR, so only the
     * code tells the two apart.
     */
    CUSTOM_ERROR(900,"操作失败");

    private final int code;
    private final String message;

    @Override
    public int getCode() {
        return this.code;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    HttpStatusEnum(final int code, final String message) {
        this.code = code;
        this.message = message;
    }
}
