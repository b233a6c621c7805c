/*
 * Boots the example application on a fixed port, outside the Spring test framework, and checks it
 * end to end. An unmapped path must get a 404 whose JSON body echoes that path. The running
 * context's JDBC and Redis beans must be able to reach their servers. The try-with-resources block
 * closes the context afterwards, which frees the port.
 */
package org.callera.tests;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.callera.reformer.example.ReformerExampleApplication;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

import static org.assertj.core.api.Assertions.assertThat;

class ExampleHostTest {

    @Test
    void theHostStartsAgainstMariaDbAndRedisAndAnswers() throws Exception {
        try (ConfigurableApplicationContext host = SpringApplication.run(ReformerExampleApplication.class, "--server.port=18180")) {
            HttpResponse<String> answer = HttpClient.newHttpClient().send(
                    HttpRequest.newBuilder(URI.create("http://localhost:18180/nothing")).build(), HttpResponse.BodyHandlers.ofString());
            assertThat(answer.statusCode()).isEqualTo(404);
            assertThat(answer.body()).contains("\"path\":\"/nothing\"");
            // SELECT 1 only yields one if a real database connection works, and the Redis ping
            // only yields PONG if the Redis server answers.
            assertThat(host.getBean(org.springframework.jdbc.core.JdbcTemplate.class).queryForObject("SELECT 1", Integer.class)).isOne();
            assertThat(host.getBean(org.springframework.data.redis.core.StringRedisTemplate.class).getConnectionFactory()
                    .getConnection().ping()).isEqualTo("PONG");
        }
    }
}
