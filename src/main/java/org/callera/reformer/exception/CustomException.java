/*
 * Unchecked exception carrying an HttpStatusEnum beside its message; constructors given no status
 * use ERROR, and those given no message take the status's own message.
 */
package org.callera.reformer.exception;

import org.callera.reformer.constant.HttpStatusEnum;

public class CustomException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final HttpStatusEnum httpStatusEnum;

	public CustomException() {
		super(HttpStatusEnum.ERROR.getMessage());
		this.httpStatusEnum = HttpStatusEnum.ERROR;
	}

	/**
	 * Sets custom text but keeps the generic ERROR status, which is how AssertUtil raises its
	 * failures.
	 */
	public CustomException(String message) {
		super(message);
		this.httpStatusEnum = HttpStatusEnum.ERROR;
	}

	public CustomException(HttpStatusEnum httpStatusEnum) {
		super(httpStatusEnum.getMessage());
		this.httpStatusEnum = httpStatusEnum;
	}

	public CustomException(String message, HttpStatusEnum httpStatusEnum) {
		super(message);
		this.httpStatusEnum = httpStatusEnum;
	}

	public HttpStatusEnum getHttpStatusEnum() {
		return httpStatusEnum;
	}
}
