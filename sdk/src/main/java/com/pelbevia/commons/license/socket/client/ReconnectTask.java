/*
 * Runs one scheduled reconnect check for a WebSocketChannelManager and then hands control back to
 * manager.reconnect(), which either ends the loop or schedules the next task.
 */
package com.pelbevia.commons.license.socket.client;

/**
 * 重连线程真实的执行体
 */
class ReconnectTask implements Runnable {
    final boolean logEnabled;
    final WebSocketChannelManager manager;

    ReconnectTask(WebSocketChannelManager manager, boolean logEnabled) {
        this.manager = manager;
        this.logEnabled = logEnabled;
    }

    @Override
    public void run() {
        // Only a channel that exists but is not open is retried; a null channel ends the loop in
        // the else branch, just as an open one does.
        if (manager.channel != null && !manager.channel.isOpen()) {
            manager.markBusy();
            // 仅当网络连接异常时才重连
            try {
                // reconnectBlocking holds the single scheduler thread until the handshake succeeds
                // or fails.
                if (manager.channel.reconnectBlocking()) {
                    WebSocketChannelManager.logger.info("do reconnect success ");
                }
            } catch (InterruptedException e) {
                WebSocketChannelManager.logger.warning(e.getMessage());
            }
            if (logEnabled) {
                WebSocketChannelManager.logger.fine("do reconnect end ");
            }
            // 进行循环，直到当前的连接正常或次数耗尽为止
            manager.reconnect();
        } else {
            if (logEnabled) {
                WebSocketChannelManager.logger.fine("do reconnect start ");
            }
            manager.markIdle();
            // 重连成功后立即复位计数器，准备好迎接下一次异常
            manager.retryCount.set(0);
        }
    }
}
