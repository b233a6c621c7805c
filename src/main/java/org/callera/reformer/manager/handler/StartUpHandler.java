package org.callera.reformer.manager.handler;

/**
 * <p>
 *  处理类
 * </p>
 */
public interface StartUpHandler {

    /**
     * Runs the table sync; the Spring implementation calls this itself once at startup.
     */
    void execute();
}
