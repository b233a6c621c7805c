/*
 * Adapts IReformerJob to the xxl-job handler contract. execute writes a start line to the job log,
 * calls run, and returns success unless run throws an Exception, which becomes a failed result
 * carrying its message.
 */
package org.callera.reformer.job.xxljob;

import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.handler.IJobHandler;
import com.xxl.job.core.log.XxlJobLogger;

import org.callera.reformer.job.core.IReformerJob;

/**
 * Title: xxl job 执行器
 */
public abstract class ReformerXxlJob extends IJobHandler implements IReformerJob {

    /**
     * 重写execute方法，内部统一异常，和执行的日志
     *
     * @param param 参数
     * @return 执行结果
     */
    @Override
    public ReturnT<String> execute(String param) {
        try {
            XxlJobLogger.log("开始执行");
            run(param);
        } catch (Exception e) {
            XxlJobLogger.log(e);
            // A failure returns here, so the completion log line is written only for successful
            // runs.
            return new ReturnT<>(ReturnT.FAIL_CODE, e.getMessage());
        }
        XxlJobLogger.log("执行完成！");
        return ReturnT.SUCCESS;
    }
}
