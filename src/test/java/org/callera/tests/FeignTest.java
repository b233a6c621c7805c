/*
 * Runs the example application with RemoteController on the fixed port 18181, then drives it
 * through the injected RemoteClient and a TestRestTemplate. One test checks how error answers from
 * the called side turn back into exceptions on the caller: business and validation failures come
 * back as CustomException, a server failure as ReformerFeignServerException, and an HTML 502 page
 * as a plain FeignException. The other tests check that the payload header survives the round trip
 * and that no LocalDebugger bean exists here.
 */
package org.callera.tests;

import feign.FeignException;

import org.callera.reformer.example.ReformerExampleApplication;
import org.callera.reformer.exception.CustomException;
import org.callera.reformer.exception.ReformerFeignServerException;
import org.callera.reformer.feign.LocalDebugger;
import org.callera.tests.feign.RemoteClient;
import org.callera.tests.feign.RemoteController;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.boot.test.context.SpringBootTest.WebEnvironment.DEFINED_PORT;

@SpringBootTest(classes = {ReformerExampleApplication.class, RemoteController.class}, webEnvironment = DEFINED_PORT,
        properties = "server.port=18181")
class FeignTest {

    @Autowired RemoteClient client;
    @Autowired TestRestTemplate http;
    @Autowired ApplicationContext context;

    @Test
    void errorsComeBackAsTheirExceptions() {
        assertThatThrownBy(() -> client.echo(new RemoteController.Body("boom")))
                .isInstanceOf(CustomException.class).hasMessage("业务失败 boom");
        // A blank name is rejected by validation, and its message arrives unchanged as the same
        // CustomException type used for business failures.
        assertThatThrownBy(() -> client.echo(new RemoteController.Body("")))
                .isInstanceOf(CustomException.class).hasMessage("name must not be blank");
        assertThatThrownBy(() -> client.fail()).isInstanceOf(ReformerFeignServerException.class).hasMessage("server down");
        // An HTML 502 body is not turned into a reformer exception; the raw FeignException keeps
        // the status and carries the body text in its message.
        assertThatThrownBy(() -> client.page()).isInstanceOfSatisfying(FeignException.class, e -> assertThat(e.status()).isEqualTo(502))
                .hasMessageContaining("<html>bad gateway</html>");
    }

    @Test
    void theCalledSideSeesTheCallersPayload() {
        HttpHeaders headers = new HttpHeaders();
        String payload = "%7B%22user-info%22%3A%22%7B%7D%22%7D";
        headers.set("payload", payload);
        // The body must equal the header value exactly, so any decoding or re-encoding of the
        // payload along the way would fail the assertion.
        assertThat(http.exchange("/caller", HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody()).isEqualTo(payload);
    }

    @Test
    void noLocalDebuggerOutsideTheDebugCondition() {
        // This context sets neither the dev profile nor isDebugger, so no LocalDebugger may be
        // registered.
        assertThat(context.getBeanNamesForType(LocalDebugger.class)).isEmpty();
    }
}
