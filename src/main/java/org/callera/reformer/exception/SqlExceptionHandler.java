/*
 * Logs any SQLException that escapes a REST controller, with its stack trace, and answers with a
 * generic error Result instead.
 */
package org.callera.reformer.exception;

import java.sql.SQLException;

import org.callera.reformer.vo.Result;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * description: Sql异常捕获
 */
@RestControllerAdvice
public class SqlExceptionHandler {

	private static final Logger log = LoggerFactory.getLogger(SqlExceptionHandler.class);


	/**
	 * Spring matches this handler by type, so subclasses of SQLException end up here too; the
	 * client gets only the fixed message, never the driver's text.
	 */
	@ExceptionHandler(value = SQLException.class)
	public Result handleSQLException(SQLException e) {
		log.error("SQL通用异常", e);

		return Result.error("SQL通用异常");
	}

}
