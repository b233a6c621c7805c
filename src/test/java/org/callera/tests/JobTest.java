/*
 * Starts the example application with the Jobs test beans and XXL-JOB executor settings. It
 * triggers handlers by posting to the executor's /run endpoint on port 19991 with the configured
 * access token. Handlers record their runs in the static Jobs.RAN list, which the tests poll with
 * Awaitility instead of checking immediately. A second test checks that duplicate handler names or
 * a bad method signature abort start-up. It also checks that no ReformerXxlJobExecutor appears
 * when only the type is set or the type is not xxl_job.
 */
package org.callera.tests;

import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.executor.XxlJobExecutor;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.callera.reformer.example.ReformerExampleApplication;
import org.callera.reformer.job.xxljob.ReformerXxlJobExecutor;
import org.callera.tests.job.Jobs;
import org.junit.jupiter.api.Test;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.awaitility.Awaitility.await;

class JobTest {

    /**
     * The executor port must match the URL trigger() posts to, and the access token must match the
     * header it sends.
     */
    private static final String[] JOB = {"reformer.gecko.job.type=xxl_job", "reformer.gecko.job.port=19991",
            "reformer.gecko.job.admin-address=http://127.0.0.1:19990/xxl-job-admin", "reformer.gecko.job.access-token=it-token",
            "reformer.gecko.job.ip=127.0.0.1", "reformer.gecko.job.log-path=target/xxl-job"};

    @Test
    void jobsAreRegisteredAndRunWhenTriggered() throws Exception {
        ConfigurableApplicationContext context = start(Jobs.class);
        trigger(1, "echoJob", "p1");
        trigger(2, "methodJob", "p2");
        // A 200 from /run only shows the trigger was accepted, so the handlers' records are
        // awaited rather than read at once.
        await().until(() -> Jobs.RAN.contains("bean:p1") && Jobs.RAN.contains("method:p2"));
        // init must be recorded before the method job's run, so the init hook has completed before
        // that handler executes.
        assertThat(Jobs.RAN.indexOf("init")).isLessThan(Jobs.RAN.indexOf("method:p2"));
        // failJob is called directly through the static handler registry, not over HTTP. Its
        // failure comes back as code 500 with a message built from the parameter x.
        ReturnT<String> failed = XxlJobExecutor.loadJobHandler("failJob").execute("x");
        assertThat(failed.getCode()).isEqualTo(500);
        assertThat(failed.getMsg()).isEqualTo("failed with x");
        // destroy is recorded only once the context is closing, so it is awaited after close().
        context.close();
        await().until(() -> Jobs.RAN.contains("destroy"));
    }

    @Test
    void badJobsStopStartUpAndNoExecutorWithoutTheSettings() {
        // The real message sits deep in the wrapped start-up exception, so the whole cause chain
        // is joined before matching.
        assertThatThrownBy(() -> start(Jobs.Duplicate.class))
                .satisfies(e -> assertThat(RequestPlumbingTest.causes(e)).contains("定义Job执行器名称重复，请检查！"));
        assertThatThrownBy(() -> start(Jobs.WrongSignature.class))
                .satisfies(e -> assertThat(RequestPlumbingTest.causes(e)).contains("方法执行器参数格式错误"));
        // Setting the type to xxl_job without port, admin address and token yields no executor.
        try (ConfigurableApplicationContext plain = new SpringApplicationBuilder(ReformerExampleApplication.class)
                .properties("reformer.gecko.job.type=xxl_job").run("--server.port=0")) {
            assertThat(plain.getBeansOfType(ReformerXxlJobExecutor.class)).isEmpty();
        }
        // An admin address with a type other than xxl_job also yields no executor.
        try (ConfigurableApplicationContext other = new SpringApplicationBuilder(ReformerExampleApplication.class)
                .properties("reformer.gecko.job.type=other", "reformer.gecko.job.admin-address=http://127.0.0.1:1")
                .run("--server.port=0")) {
            assertThat(other.getBeansOfType(ReformerXxlJobExecutor.class)).isEmpty();
        }
    }

    private static ConfigurableApplicationContext start(Class<?> jobs) {
        // Port 0 gives the web server any free port, while the job executor still binds the fixed
        // port from JOB.
        return new SpringApplicationBuilder(ReformerExampleApplication.class, jobs).properties(JOB).run("--server.port=0");
    }

    private static void trigger(int jobId, String handler, String param) throws Exception {
        // The JSON is built by concatenation, so handler and param must not contain quotes or
        // backslashes. logId reuses jobId, and logDateTime is the current epoch milliseconds.
        String body = "{\"jobId\":" + jobId + ",\"executorHandler\":\"" + handler + "\",\"executorParams\":\"" + param + "\","
                + "\"executorBlockStrategy\":\"SERIAL_EXECUTION\",\"glueType\":\"BEAN\",\"logId\":" + jobId
                + ",\"logDateTime\":" + System.currentTimeMillis() + "}";
        HttpResponse<String> answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:19991/run"))
                .header("XXL-JOB-ACCESS-TOKEN", "it-token").POST(HttpRequest.BodyPublishers.ofString(body)).build(),
                HttpResponse.BodyHandlers.ofString());
        assertThat(answer.body()).contains("\"code\":200");
    }
}
