/*
 * Creates the reconnect scheduler's thread with a fixed name and as a daemon, so a pending
 * reconnect never keeps the JVM from exiting.
 */
package com.pelbevia.commons.license.socket.client;

import java.util.concurrent.ThreadFactory;

/**
 * 专属于重连线程的线程创建器
 */
class ReconnectThreadFactory implements ThreadFactory {
    final WebSocketChannelManager manager;

    ReconnectThreadFactory(WebSocketChannelManager manager) {
        this.manager = manager;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread runner = new Thread(r, "PelbeVia-License-Reconnect-Executor");
        runner.setDaemon(true);
        return runner;
    }

}
