/*
 * Serializes an AbsWsMassage to JSON text with Hutool for the WebSocket endpoint that registers it
 * as its encoder; init and destroy keep no state.
 */
package org.callera.reformer.config;

import cn.hutool.json.JSONUtil;

import javax.websocket.Encoder;
import javax.websocket.EndpointConfig;

import org.callera.reformer.domain.AbsWsMassage;

/**
 * @ClassName ServerEncoder
 * @Description 编码器
 */
public class ServerEncoder implements Encoder.Text<AbsWsMassage> {
    @Override
    public String encode(AbsWsMassage message) {
        return JSONUtil.toJsonStr(message);
    }

    @Override
    public void init(EndpointConfig endpointConfig) {

    }

    @Override
    public void destroy() {

    }
}
