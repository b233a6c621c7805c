/*
 * Turns exceptions from @FeignController-annotated controllers into a bodiless response: a custom
 * status code plus a URL-encoded 'message' header. On the calling side, FeignErrorDecoder reads
 * that status and header back into a CustomException, so the header name and charset here must
 * match its decoding.
 */
package org.callera.reformer.exception;

import cn.hutool.core.util.StrUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.callera.reformer.annotation.FeignController;
import org.callera.reformer.constant.HttpStatusEnum;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * 功能描述：FeignController异常处理器
 */
@ConditionalOnClass(ResponseBodyAdvice.class)
@RestControllerAdvice(annotations = FeignController.class)
public class FeignExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(FeignExceptionHandler.class);

    /**
     * 自定义异常处理方法
     *
     * @param e 自定义异常
     */
    @ExceptionHandler(CustomException.class)
    public void customException(HttpServletResponse response, CustomException e) {
        // The stack trace is logged here because the caller receives only the message text.
        log.error("业务异常，异常原因：{}", e.getMessage(), e);
        response.setStatus(HttpStatusEnum.CUSTOM_ERROR.getCode());
        try {
            // URL encoding keeps non-ASCII messages, such as Chinese text, valid as an HTTP header
            // value; the decoder reverses it with the same UTF-8 charset.
            String message = URLEncoder.encode(e.getMessage(), "UTF-8");
            response.setHeader("message", message);
        } catch (UnsupportedEncodingException ex) {
            log.error("FeignExceptionHandler==={}", ex);
        }
    }

    /**
     * 处理方法参数校验错误，也就是MethodArgumentNotValidException
     *
     * @param response HttpServletResponse
     * @param e        MethodArgumentNotValidException
     */
    @ExceptionHandler(MethodArgumentNotValidException.class)
    public void handleMethodArgumentNotValidException(HttpServletResponse response, MethodArgumentNotValidException e) {
        List<FieldError> fieldErrors = e.getBindingResult().getFieldErrors();
        // Each field error becomes its field name directly followed by its default message, with
        // nulls turned into empty strings, and the errors are joined by ';'. For example, errors
        // on name and age give 'namemust not be blank;agemust be positive'.
        String message = fieldErrors.stream().map(s -> {
                    return StrUtil.concat(true, s.getField(), s.getDefaultMessage());
                }
        ).collect(Collectors.joining(";"));
        // Uses the same status as business errors, so callers also decode validation failures into
        // CustomException.
        response.setStatus(HttpStatusEnum.CUSTOM_ERROR.getCode());
        try {
            message = URLEncoder.encode(message, "UTF-8");
            response.setHeader("message", message);
        } catch (UnsupportedEncodingException ex) {
            log.error("FeignExceptionHandler==={}", ex);
        }
    }
}
