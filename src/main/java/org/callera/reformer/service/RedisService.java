/*
 * Publishes messages on a Redis channel through StringRedisTemplate, so every payload goes out as
 * a string.
 */
package org.callera.reformer.service;

import cn.hutool.json.JSONUtil;

import javax.annotation.Resource;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

/**
 * redis操作服务
 */
@Service
public class RedisService {

    @Resource
    private StringRedisTemplate stringRedisTemplate;

    /**
     * 发布消息，文本原样发布，其他对象以JSON发布
     */
    public void convertAndSend(String channel, Object message) {
        // Text is sent as-is rather than JSON-encoded, so a String x arrives as x, not as "x" with
        // quotes.
        String text = message instanceof CharSequence ? message.toString() : JSONUtil.toJsonStr(message);
        stringRedisTemplate.convertAndSend(channel, text);
    }
}
