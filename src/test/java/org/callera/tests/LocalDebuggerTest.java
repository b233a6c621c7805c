/*
 * Checks that, under the debug conditions, a request carrying a debug-user header reaches the
 * handler as the user that the discovered system service returns for that account. The simple
 * discovery client points the system instance at localhost:18183. There a JDK HttpServer answers
 * /user-api/getByAccount with a user built from the request body. The inner Handler returns the id
 * held in UserInfoContext, so the response shows which user the request ran as.
 */
package org.callera.tests;

import cn.hutool.json.JSONUtil;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.callera.reformer.annotation.WebController;
import org.callera.reformer.contexts.UserInfoContext;
import org.callera.reformer.domain.UserInfo;
import org.callera.reformer.example.ReformerExampleApplication;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.bind.annotation.GetMapping;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.boot.test.context.SpringBootTest.WebEnvironment.RANDOM_PORT;

/** DebugCondition met: dev profile, isDebugger, a host that hutool sees as Windows; "system" is a plain stand-in server. */
@SpringBootTest(classes = {ReformerExampleApplication.class, LocalDebuggerTest.Handler.class}, webEnvironment = RANDOM_PORT,
        properties = {"spring.profiles.active=dev", "isDebugger=true",
        "spring.cloud.discovery.client.simple.instances.system[0].uri=http://localhost:18183"})
class LocalDebuggerTest {

    @Autowired TestRestTemplate http;

    static HttpServer system;

    @BeforeAll
    static void windowsAndTheSystemService() throws Exception {
        ReformerExampleApplication.hutoolOsName("Windows 10");
        // Bound to the same host and port as the discovery property. A backlog of 0 means the
        // system default.
        system = HttpServer.create(new InetSocketAddress("localhost", 18183), 0);
        system.createContext("/user-api/getByAccount", exchange -> {
            // The whole request body is the account name. The id becomes id- plus the account, and
            // the data rules a one-element list of it, so the answer shows which account was asked
            // for.
            String account = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            UserInfo user = new UserInfo();
            user.setId("id-" + account);
            user.setDataRules(List.of(account));
            byte[] body = JSONUtil.toJsonStr(user).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The fixed body length is sent with the headers before any body byte is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        system.start();
    }

    @AfterAll
    static void stop() {
        // A delay of zero stops the server at once, without waiting for open exchanges.
        system.stop(0);
    }

    @Test
    void aDebugUserReachesTheHandlerAsTheSystemServicesUser() {
        HttpHeaders headers = new HttpHeaders();
        headers.set("debug-user", "alice");
        // The expected id is id- plus the header value, which can only come from the user the
        // server above built for that account.
        assertThat(http.exchange("/whoami", HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody()).isEqualTo("id-alice");
    }

    @WebController
    public static class Handler {
        @GetMapping("/whoami")
        public String whoami() {
            // Reads the user placed in the context for this request and answers only its id.
            return UserInfoContext.getUser().getId();
        }
    }
}
