/*
 * Serves one WebSocket connection per instance. Opening registers the instance in
 * WsConstants.webSocketMap under its user ID and subscribes a SubscribeListener to the Redis
 * channel of that ID; closing undoes both. Client text is either a PING heartbeat, which is echoed
 * back, or JSON published through PublishService to the channel named by its toUserId, so any node
 * that holds connections for that user can receive it.
 */
package org.callera.reformer.handler;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.PathParam;
import javax.websocket.server.ServerEndpoint;

import org.callera.reformer.config.ServerEncoder;
import org.callera.reformer.constant.WsConstants;
import org.callera.reformer.domain.AbsWsMassage;
import org.callera.reformer.util.SpringBeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.stereotype.Component;

/**
 * @ClassName WebSocketServer
 */
@Component
@ServerEndpoint(value = "/ws/{userId}/{endpoint}/{topic}", encoders = ServerEncoder.class)
public class WebSocketServer {

    private static final Logger log = LoggerFactory.getLogger(WebSocketServer.class);

    private static final AtomicInteger onlineCount = new AtomicInteger(0);

    private Session session;

    private String userId;
    private String endpoint;
    private String topic;

    private SubscribeListener listener;

    /**
     * Looked up from the Spring context rather than injected, because the WebSocket container
     * creates this class for each connection.
     */
    private final PublishService publishService = SpringBeanUtils.getBean("publishService");
    private final RedisMessageListenerContainer container = SpringBeanUtils.getBean("redisMessageListenerContainer");

    @OnOpen
    public void onOpen(Session session, @PathParam("userId") String userId, @PathParam("endpoint") String endpoint,
                       @PathParam("topic") String topic) {
        log.info("websocket===打开连接");
        this.session = session;
        this.userId = userId;
        this.endpoint = endpoint;
        this.topic = topic;
        // Caps the buffer for incoming text on this session at 1024 * 100 = 102,400 per message.
        this.session.setMaxTextMessageBufferSize(1024 * 100);
        // computeIfAbsent creates the list atomically, and one user may hold several connections.
        // The copy-on-write list lets opens and closes change it while other threads iterate over
        // it.
        List<WebSocketServer> servers = WsConstants.webSocketMap.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
        servers.add(this);

        //增加订阅消息
        listener = new SubscribeListener();
        listener.setServer(this);
        // Each connection adds its own listener, so a message on channel userId is handed to the
        // listener of every open connection that user has on this node.
        container.addMessageListener(listener, new ChannelTopic(userId));
    }

    @OnClose
    public void onClose() {
        List<WebSocketServer> servers = WsConstants.webSocketMap.get(userId);
        CollUtil.removeAny(servers, this);
        // Removes the listener from all its topics, so the container stops holding this closed
        // endpoint.
        container.removeMessageListener(listener);
        log.info("websocket===关闭连接");
    }

    /**
     * 接收客户端消息
     *
     * @param message 消息报文
     */
    @OnMessage
    public void onMessage(String message, Session session) {
        log.info("onMessage===消息报文:{}", message);
        if (StrUtil.equals(message, WsConstants.WS_PING)) {
            // 心跳
            sendWebSocketMessage(WsConstants.WS_PING);
        } else {
            // Example: {"toUserId":"42",...} is published unchanged to channel "42".
            sendClusterMessage(message);
        }
    }

    @OnError
    public void onError(Session session, Throwable error) {
        log.error("用户错误:" + userId + ",原因:" + error.getMessage());
    }

    /**
     * 实现服务器主动推送
     */
    public void sendWebSocketMessage(String message) {
        // Skips without error when onOpen has not set the session or the session is closed; send
        // failures are only logged, never rethrown.
        if (ObjectUtil.isNotNull(session) && session.isOpen()) {
            try {
                session.getBasicRemote().sendText(message);
            } catch (IOException e) {
                log.error("sendMessage异常==={}", e);
            }
        }
    }

    /**
     * 发送集群消息队列
     *
     * @param message 消息报文
     */
    private void sendClusterMessage(String message) {
        AbsWsMassage msg = JSONObject.parseObject(message, AbsWsMassage.class);
        // The raw client text is published, not a re-serialized msg; only toUserId is read from
        // the parsed object.
        publishService.publish(msg.getToUserId(), message);
    }


}
