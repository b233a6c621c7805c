/*
 * Serves both ends of a Feign round trip inside one application: echo is the remote endpoint,
 * Caller reaches it through RemoteClient, and Plain offers two failing responses for the error
 * decoder. @EnableFeignClients registers only RemoteClient, and @Import pulls in the two nested
 * controllers.
 */
package org.callera.tests.feign;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.callera.reformer.annotation.FeignController;
import org.callera.reformer.annotation.WebController;
import org.callera.reformer.exception.CustomException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Import;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RestController;

/** The called side (@FeignController), a plain failing controller, and a caller endpoint that goes through Feign. */
@FeignController
@EnableFeignClients(clients = RemoteClient.class)
@Import({RemoteController.Plain.class, RemoteController.Caller.class})
public class RemoteController {

    @PostMapping("/remote/echo")
    public String echo(@Valid @RequestBody Body body, @RequestHeader(value = "payload", required = false) String payload) {
        if ("boom".equals(body.getName())) {
            throw new CustomException("业务失败 boom");
        }
        return payload;
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Body {
        @NotBlank(message = " must not be blank")
        private String name;
    }

    @RestController
    public static class Plain {
        @GetMapping("/plain/fail")
        public String fail() {
            throw new IllegalStateException("server down");
        }

        @GetMapping("/plain/page")
        public ResponseEntity<String> page() {
            return ResponseEntity.status(502).contentType(MediaType.TEXT_HTML).body("<html>bad gateway</html>");
        }
    }

    @WebController
    public static class Caller {
        @Autowired RemoteClient client;

        @GetMapping("/caller")
        public String call() {
            // Sends a valid body with the name hi, so the result is whatever payload header the
            // Feign call carried.
            return client.echo(new Body("hi"));
        }
    }
}
