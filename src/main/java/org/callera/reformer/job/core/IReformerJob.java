package org.callera.reformer.job.core;

/**
 * Implementations report failure by throwing; ReformerXxlJob turns exceptions into a 500 result.
 */
@FunctionalInterface
public interface IReformerJob {

    /**
     * 运行job
     *
     * @param param 参数
     */
    void run(String param);
}
