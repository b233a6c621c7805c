/*
 * Thin Spring bean that hands a message to RedisService for publication on a Redis channel; the
 * shown callers use the recipient user ID as the channel.
 */
package org.callera.reformer.handler;

import javax.annotation.Resource;

import org.callera.reformer.service.RedisService;
import org.springframework.stereotype.Component;

/**
 * @ClassName PublishService
 * @Description 发布消息服务
 */
@Component
public class PublishService {

    @Resource
    private RedisService redisService;


    public void publish(String channel, Object message) {
        redisService.convertAndSend(channel, message);
    }

}
