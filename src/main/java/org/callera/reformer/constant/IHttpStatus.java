package org.callera.reformer.constant;

/**
 * <p>HTTP状态响应码</p>
 */
public interface IHttpStatus {

    /** 状态码 */
    int getCode();

    /** 相关信息 */
    String getMessage();
}
