/*
 * Unchecked exception that carries an HttpStatusEnum alongside its message; FeignErrorDecoder
 * raises it when a remote error body is a JSON object. Constructors given no status default to
 * ERROR, and those given no message take the status's own message.
 */
package org.callera.reformer.exception;

import java.io.Serializable;

import org.callera.reformer.constant.HttpStatusEnum;

/**
 * 功能描述: 系统微服务异常统一处理
 */
public class ReformerFeignServerException extends RuntimeException implements Serializable {

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = -7107437544751850141L;

    /**
     * Set once by each constructor and read through getStatusEnum.
     */
    private final HttpStatusEnum statusEnum;

    public ReformerFeignServerException() {
        super(HttpStatusEnum.ERROR.getMessage());
        this.statusEnum = HttpStatusEnum.ERROR;
    }

    public ReformerFeignServerException(String message) {
        super(message);
        this.statusEnum = HttpStatusEnum.ERROR;
    }

    public ReformerFeignServerException(HttpStatusEnum httpStatusEnum) {
        super(httpStatusEnum.getMessage());
        this.statusEnum = httpStatusEnum;
    }

    public ReformerFeignServerException(String message, HttpStatusEnum httpStatusEnum) {
        super(message);
        this.statusEnum = httpStatusEnum;
    }

    public HttpStatusEnum getStatusEnum() {
        return this.statusEnum;
    }
}
