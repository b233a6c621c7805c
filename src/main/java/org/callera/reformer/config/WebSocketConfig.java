/*
 * Registers two beans for the WebSocket layer: the exporter that publishes @ServerEndpoint classes
 * such as WebSocketServer, and the Redis listener container to which each connection later adds a
 * listener for its own user channel.
 */
package org.callera.reformer.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.web.socket.server.standard.ServerEndpointExporter;

/**
 * @ClassName WebSocketConfig
 */
@Configuration
public class WebSocketConfig {

    /**
     * 扫描websocket的注解
     * @return ServerEndpointExporter
     */
    @Bean
    public ServerEndpointExporter serverEndpointExporter() {
        return new ServerEndpointExporter();
    }

    /**
     * redis消息监听容器，websocket连接按用户ID订阅
     */
    @Bean
    public RedisMessageListenerContainer redisMessageListenerContainer(RedisConnectionFactory connectionFactory) {
        RedisMessageListenerContainer container = new RedisMessageListenerContainer();
        container.setConnectionFactory(connectionFactory);
        // 单线程按到达顺序推送：两个线程同时向一个会话sendText时，Tomcat抛出TEXT_FULL_WRITING，消息丢失
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // With the default core size of one and an unbounded queue, one thread runs every listener
        // callback, so deliveries queue up in arrival order.
        executor.setMaxPoolSize(1);
        executor.setDaemon(true);
        // The executor is not a Spring bean, so it has to be initialized here before the container
        // uses it; daemon threads do not keep the JVM running.
        executor.initialize();
        container.setTaskExecutor(executor);
        // 启动时即订阅，之后各连接的订阅加入同一个订阅；首个订阅若在连接时才建立，同时打开的连接会丢失订阅
        container.addMessageListener((message, pattern) -> { }, new ChannelTopic("reformer:ws:subscribed"));
        return container;
    }
}
