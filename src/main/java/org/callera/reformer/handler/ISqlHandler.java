package org.callera.reformer.handler;

/**
 * Entry point that takes SQL text and returns it with the data rule applied.
 */
public interface ISqlHandler {


    /**
     * sql安全加工器
     *
     * @param sql 需要加工的sql
     * @return 加工后sql
     */
    public abstract String buildDataRule(final String sql);

}
