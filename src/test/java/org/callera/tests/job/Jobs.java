/*
 * Job fixtures that append a marker to the shared RAN list when they run or when their lifecycle
 * hooks fire, so tests can read back what executed and in what order. method is an annotated job
 * with named init and destroy hooks, while EchoJob and FailJob are ReformerXxlJob beans registered
 * through @Import. Duplicate and WrongSignature are left out of @Import and each hold an invalid
 * setup.
 */
package org.callera.tests.job;

import com.xxl.job.core.biz.model.ReturnT;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.callera.reformer.job.annotations.ReformerJob;
import org.callera.reformer.job.xxljob.ReformerXxlJob;
import org.springframework.context.annotation.Import;
import org.springframework.stereotype.Component;

/** A caller's job bean, a throwing job bean and a @ReformerJob method; each records what ran. */
@Import({Jobs.EchoJob.class, Jobs.FailJob.class})
public class Jobs {

    // A CopyOnWriteArrayList lets job threads append while a test reads.
    public static final List<String> RAN = new CopyOnWriteArrayList<>();

    // init and destroy name the no-argument methods open and close below.
    @ReformerJob(value = "methodJob", init = "open", destroy = "close")
    public ReturnT<String> method(String param) {
        RAN.add("method:" + param);
        return ReturnT.SUCCESS;
    }

    void open() {
        RAN.add("init");
    }

    void close() {
        RAN.add("destroy");
    }

    @Component("echoJob")
    public static class EchoJob extends ReformerXxlJob {
        @Override
        public void run(String param) {
            RAN.add("bean:" + param);
        }
    }

    @Component("failJob")
    public static class FailJob extends ReformerXxlJob {
        @Override
        public void run(String param) {
            // Always fails, and puts the parameter in the message so the failure can be tied to
            // the call.
            throw new IllegalStateException("failed with " + param);
        }
    }

    /** Two methods under one job name. */
    public static class Duplicate {
        @ReformerJob("twice")
        public ReturnT<String> one(String param) {
            return ReturnT.SUCCESS;
        }

        @ReformerJob("twice")
        public ReturnT<String> two(String param) {
            return ReturnT.SUCCESS;
        }
    }

    /** A job method without the String parameter. */
    public static class WrongSignature {
        @ReformerJob("wrong")
        public ReturnT<String> wrong() {
            return ReturnT.SUCCESS;
        }
    }
}
