/*
 * Holds the job types that reformer.gecko.job.type is matched against.
 */
package org.callera.reformer.job.constant;

public interface IJobConstant {
    enum JobType {
        /**
         * XxlJob
         */
        XXL_JOB,
    }
}
