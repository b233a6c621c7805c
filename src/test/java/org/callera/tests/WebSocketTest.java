/*
 * Starts the example application on a random port, opens two WebSocket clients as users u1 and u2
 * and checks how text moves between them. A client message names its recipient in toUserId, PING
 * is echoed to its sender, and server code can push through IMassageService, which validates the
 * message first. The single test runs its steps in order over the same two connections: echo,
 * direct delivery, server push, rejected push, a 200-message burst, and finally behaviour after u2
 * disconnects. Each client collects incoming text in a queue that the assertions poll with a
 * timeout.
 */
package org.callera.tests;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;
import javax.validation.ConstraintViolationException;
import javax.validation.constraints.NotBlank;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.callera.reformer.domain.AbsWsMassage;
import org.callera.reformer.example.ReformerExampleApplication;
import org.callera.reformer.service.IMassageService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.boot.test.context.SpringBootTest.WebEnvironment.RANDOM_PORT;

@SpringBootTest(classes = ReformerExampleApplication.class, webEnvironment = RANDOM_PORT)
class WebSocketTest {

    @LocalServerPort int port;
    @Autowired IMassageService<TextMassage> massageService;

    @Test
    void messagesTravelThroughRedisToTheUsersConnections() throws Exception {
        Client u1 = connect("u1");
        Client u2 = connect("u2");
        // Gives the server time to register both sessions before anything is addressed to them.
        Thread.sleep(1000);

        u1.session.getBasicRemote().sendText("PING");
        assertThat(u1.next()).isEqualTo("PING");

        String text = "{\"toUserId\":\"u2\",\"text\":\"hi\"}";
        u1.session.getBasicRemote().sendText(text);
        // The recipient gets the sender's JSON unchanged, and the short poll confirms the sender
        // gets no copy.
        assertThat(u2.next()).isEqualTo(text);
        assertThat(u1.received.poll(300, TimeUnit.MILLISECONDS)).isNull();

        TextMassage massage = new TextMassage();
        massage.setToUserId("u2");
        massage.setText("from server");
        massageService.sendMessage(massage);
        // The pushed message arrives as JSON holding the toUserId and text fields.
        assertThat(u2.next()).contains("\"toUserId\":\"u2\"").contains("\"text\":\"from server\"");
        TextMassage blank = new TextMassage();
        blank.setToUserId("u2");
        // text is @NotBlank, so a message without it fails validation and nothing reaches u2.
        assertThatThrownBy(() -> massageService.sendMessage(blank)).isInstanceOf(ConstraintViolationException.class);
        assertThat(u2.received.poll(300, TimeUnit.MILLISECONDS)).isNull();

        for (int i = 0; i < 200; i++) {
            u1.session.getBasicRemote().sendText("{\"toUserId\":\"u2\",\"text\":\"" + i + "\"}");
        }
        // All 200 messages are expected in the order they were sent.
        for (int i = 0; i < 200; i++) {
            assertThat(u2.next()).isEqualTo("{\"toUserId\":\"u2\",\"text\":\"" + i + "\"}");
        }

        u2.session.close();
        // Lets the server see the close before anything more is sent to u2.
        Thread.sleep(300);
        massageService.sendMessage(massage);
        u1.session.getBasicRemote().sendText(text);
        // Neither the server push nor a client message reaches the closed session, and u1 keeps
        // working afterwards.
        assertThat(u2.received.poll(500, TimeUnit.MILLISECONDS)).isNull();
        u1.session.getBasicRemote().sendText("PING");
        assertThat(u1.next()).isEqualTo("PING");
    }

    private Client connect(String user) throws Exception {
        Client client = new Client();
        ContainerProvider.getWebSocketContainer().connectToServer(client, ClientEndpointConfig.Builder.create().build(),
                URI.create("ws://localhost:" + port + "/ws/" + user + "/web/chat"));
        return client;
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class TextMassage extends AbsWsMassage {
        @NotBlank
        private String text;
    }

    /**
     * Client endpoint whose onOpen keeps the session and queues each whole text message; the
     * blocking queue hands messages from the container's thread to the test thread, and next waits
     * up to five seconds, returning null on timeout.
     */
    public static class Client extends Endpoint {
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        Session session;

        @Override
        public void onOpen(Session session, EndpointConfig config) {
            this.session = session;
            session.addMessageHandler(String.class, (MessageHandler.Whole<String>) received::add);
        }

        String next() throws InterruptedException {
            return received.poll(5, TimeUnit.SECONDS);
        }
    }
}
