/*
 * Shares one process-wide Netty channel group through an interface constant.
 */
package org.callera.reformer.handler;

import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.util.concurrent.GlobalEventExecutor;

public interface ChannelHandlerPool {
    /**
     * Interface fields are implicitly public static final, so every user of this interface sees
     * this same group instance.
     */
    ChannelGroup channelGroup=new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);
}
