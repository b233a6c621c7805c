/*
 * Redis pub/sub listener tied to one WebSocketServer through the Lombok setter; each message body
 * is decoded as UTF-8 and handed to that server. The server has to be set before any message
 * arrives.
 */
package org.callera.reformer.handler;

import java.nio.charset.StandardCharsets;

import lombok.Setter;

import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;

/**
 * redis订阅监听，把收到的消息推送给所属的websocket连接
 */
@Setter
public class SubscribeListener implements MessageListener {

    private WebSocketServer server;

    @Override
    public void onMessage(Message message, byte[] pattern) {
        server.sendWebSocketMessage(new String(message.getBody(), StandardCharsets.UTF_8));
    }
}
