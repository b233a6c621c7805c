/*
 * Endpoints for testing request handling: the current user and request id, three kinds of failure,
 * body validation, and a plain controller that raises SQLException. @Import adds the plain
 * controller, and @MapperScan registers the mappers in this package.
 */
package org.callera.tests.web;

import java.sql.SQLException;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;

import lombok.Data;

import org.callera.reformer.annotation.WebController;
import org.callera.reformer.constant.HttpStatusEnum;
import org.callera.reformer.constant.LogContexts;
import org.callera.reformer.contexts.UserInfoContext;
import org.callera.reformer.exception.CustomException;
import org.mybatis.spring.annotation.MapperScan;
import org.slf4j.MDC;
import org.springframework.context.annotation.Import;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/** A caller's @WebController, and a plain controller in SqlExceptionHandler's scope. */
@WebController
@Import(CallerWebController.PlainController.class)
@MapperScan("org.callera.tests.web")
public class CallerWebController {

    @GetMapping("/t/user")
    public String user() {
        // Answers id|requestId, reading the user from UserInfoContext and the request id from MDC
        // for the current request.
        return UserInfoContext.getUser().getId() + "|" + MDC.get(LogContexts.REQUEST_ID);
    }

    @GetMapping("/t/fail")
    public String fail(@RequestParam String kind) {
        // custom gives a CustomException with FORBIDDEN status, illegal an
        // IllegalArgumentException, and any other kind a NullPointerException with no message.
        switch (kind) {
            case "custom": throw new CustomException("forbidden here", HttpStatusEnum.FORBIDDEN);
            case "illegal": throw new IllegalArgumentException("bad argument");
            default: throw new NullPointerException();
        }
    }

    @PostMapping("/t/valid")
    public String valid(@Valid @RequestBody Body body) {
        return body.getName();
    }

    @Data
    public static class Body {
        @NotBlank(message = " must not be blank")
        private String name;
    }

    @RestController
    public static class PlainController {
        @GetMapping("/t/sql")
        public String sql() throws SQLException {
            // Always fails with a checked SQLException, declared on the method, for handlers that
            // deal with database errors.
            throw new SQLException("table gone");
        }
    }
}
