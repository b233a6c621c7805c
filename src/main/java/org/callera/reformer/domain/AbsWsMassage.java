/*
 * Base for websocket message payloads, carrying only the receiving user's ID.
 */
package org.callera.reformer.domain;

import java.io.Serializable;

import lombok.Data;

/**
 * websocket消息基类，toUserId为接收消息的用户
 */
@Data
public class AbsWsMassage implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 接收用户ID */
    private String toUserId;
}
