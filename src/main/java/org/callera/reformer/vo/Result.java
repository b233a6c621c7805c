/*
 * Uniform response envelope of code, message and data. Each public factory fills it from an HTTP
 * status constant.
 */
package org.callera.reformer.vo;

import java.io.Serializable;

import lombok.Data;

import org.callera.reformer.constant.HttpStatusEnum;
import org.callera.reformer.constant.IHttpStatus;

/**
 * 统一返回结果
 */
@Data
public class Result<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;

    private String message;

    private T data;

    /**
     * Every factory funnels here; code comes from the status, while the message is passed
     * separately so it can differ from the status's own text.
     */
    private static <T> Result<T> of(IHttpStatus status, String message, T data) {
        Result<T> result = new Result<>();
        result.setCode(status.getCode());
        result.setMessage(message);
        result.setData(data);
        return result;
    }

    public static <T> Result<T> success(T data) {
        // Success reuses the status's own message; only success carries data.
        return of(HttpStatusEnum.SUCCESS, HttpStatusEnum.SUCCESS.getMessage(), data);
    }

    public static <T> Result<T> error(String message) {
        return of(HttpStatusEnum.ERROR, message, null);
    }

    /**
     * Error carrying a caller-chosen status; data stays null.
     */
    public static <T> Result<T> error(String message, HttpStatusEnum status) {
        return of(status, message, null);
    }

    public static <T> Result<T> validateFailed(String message) {
        return of(HttpStatusEnum.VALIDATE_FAILED, message, null);
    }
}
