/*
 * Turns exceptions thrown from WebController-annotated controllers into Result response bodies.
 * Each handler logs the failure with its stack trace and then builds a Result. CustomException
 * keeps its own status, while argument, binding and JSON errors become validation failures. The
 * remaining types become generic errors, and an empty message is replaced by a fixed fallback
 * text.
 */
package org.callera.reformer.exception;

import cn.hutool.core.util.StrUtil;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.callera.reformer.annotation.WebController;
import org.callera.reformer.vo.Result;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * Applies only when ResponseBodyAdvice is on the classpath, and only to controllers annotated with
 * WebController; exceptions from other controllers are not handled here.
 */
@ConditionalOnClass(ResponseBodyAdvice.class)
@RestControllerAdvice(annotations = WebController.class)
public class GlobalExceptionHandler {

	private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);

	/**
	 * 业务异常处理
	 *
	 * @param e CustomException
	 * @return 通用返回
	 */
	@ExceptionHandler(CustomException.class)
	public Result customException(CustomException e) {
		// With one placeholder, SLF4J treats the trailing exception argument as the throwable and
		// prints its stack trace; every handler here relies on that.
		log.error("业务异常，异常原因：{}", e.getMessage(), e);
		// A CustomException built from a message alone reports ERROR here.
		return Result.error(e.getMessage(), e.getHttpStatusEnum());
	}

	/**
	 * 非法参数异常
	 *
	 * @param e IllegalArgumentException
	 * @return 通用返回
	 */
	@ExceptionHandler(IllegalArgumentException.class)
	public Result handleIllegalArgumentException(IllegalArgumentException e) {
		log.error("非法参数异常，异常原因：{}", e.getMessage(), e);
		return Result.validateFailed(e.getMessage());
	}

	/**
	 * 参数校验非法异常处理
	 *
	 * @param e MethodArgumentNotValidException
	 * @return 通用返回
	 */
	@ExceptionHandler(MethodArgumentNotValidException.class)
	public Result handleMethodArgumentNotValidException(MethodArgumentNotValidException e) {
		List<FieldError> fieldErrors = e.getBindingResult().getFieldErrors();
		// Each field error becomes its field name followed directly by its default message, with
		// nulls turned into empty text, and errors are joined by semicolons: failures on name ("is
		// blank") and age ("too small") give "nameis blank;agetoo small".
		String message = fieldErrors.stream()
				.map(fieldError -> StrUtil.concat(true, fieldError.getField(), fieldError.getDefaultMessage()))
				.collect(Collectors.joining(";"));
		log.error("非法参数异常，异常原因：{}", message, e);
		return Result.validateFailed(message);
	}

	/**
	 * Json转换异常处理
	 *
	 * @param e JsonProcessingException
	 * @return 通用返回
	 */
	@ExceptionHandler(JsonProcessingException.class)
	public Result handleJsonProcessingException(JsonProcessingException e) {
		log.error("Json转换异常，异常原因：{}", e.getMessage(), e);
		return Result.validateFailed(e.getMessage());
	}

	/**
	 * 空指针异常
	 *
	 * @param e NullPointerException
	 * @return 统一返回
	 */
	@ExceptionHandler(NullPointerException.class)
	public Result handleNullPointerException(NullPointerException e) {
		log.error("NullPointerException异常，异常原因：{}", e.getMessage(), e);
		// emptyToDefault swaps a null or empty message for the fixed text, so the response never
		// carries an empty reason.
		return Result.error(StrUtil.emptyToDefault(e.getMessage(), "系统异常，请联系系统管理员！"));
	}

	/**
	 * 索引越界
	 *
	 * @param e IndexOutOfBoundsException
	 * @return 统一返回
	 */
	@ExceptionHandler(IndexOutOfBoundsException.class)
	public Result handleIndexOutOfBoundsException(IndexOutOfBoundsException e) {
		log.error("IndexOutOfBoundsException异常，异常原因：{}", e.getMessage(), e);
		return Result.error(StrUtil.emptyToDefault(e.getMessage(), "系统异常，请联系系统管理员！"));
	}

	/**
	 * IOException
	 *
	 * @param e IOException
	 * @return 统一返回
	 */
	@ExceptionHandler(IOException.class)
	public Result handleIOException(IOException e) {
		log.error("IOException异常，异常原因：{}", e.getMessage(), e);
		return Result.error(StrUtil.emptyToDefault(e.getMessage(), "系统异常，请联系系统管理员！"));
	}

	/**
	 * 兜底异常处理
	 *
	 * @param e Exception
	 * @return 统一返回
	 */
	@ExceptionHandler(Exception.class)
	public Result handleException(Exception e) {
		// Spring picks the handler declared for the nearest superclass of the thrown type, so this
		// one runs only for exceptions that none of the handlers above match.
		log.error("Exception异常，异常原因：{}", e.getMessage(), e);
		return Result.error(StrUtil.emptyToDefault(e.getMessage(), "系统异常，请联系系统管理员！"));
	}
}
