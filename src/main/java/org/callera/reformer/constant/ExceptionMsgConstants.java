package org.callera.reformer.constant;

/**
 * 异常信息提示
 */
public interface ExceptionMsgConstants {
    /** 程序异常,请联系管理员 */
    String SYS_ERROR_MSG = "系统异常，请联系管理员。";
}
