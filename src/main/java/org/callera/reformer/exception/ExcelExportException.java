/*
 * Checked exception carrying only a message, used when an Excel export fails.
 */
package org.callera.reformer.exception;

/**
 * Excel导出异常
 */
public class ExcelExportException extends Exception {

    private static final long serialVersionUID = 1L;

    public ExcelExportException(String message) {
        super(message);
    }
}
