package org.callera.reformer.constant;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.callera.reformer.handler.WebSocketServer;

/**
 * @ClassName WsConstants
 * @Description ws常量
 */
public interface WsConstants {


    /**
     * userId -> WebSocketServer session
     */
    ConcurrentHashMap<String, List<WebSocketServer>> webSocketMap = new ConcurrentHashMap<>();

    /**
     * 静默报文，如心跳
     */
    String WS_PING = "PING";
}
