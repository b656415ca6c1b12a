/*
 * Receives the callbacks of one WebSocket client and turns text frames into strategy calls: each
 * JSON message is parsed into a Message, its numeric type is mapped to a MessageType, and the
 * type's string form selects which registered Strategy runs on the content. Close events feed back
 * into the linked WebSocketChannelManager, which must be set through init before a close arrives
 * and is cleared by disconnection.
 */
package com.pelbevia.commons.license.socket;

import com.pelbevia.commons.license.socket.client.WebSocketChannelManager;
import com.pelbevia.commons.license.utils.JsonUtil;
import com.pelbevia.commons.license.utils.SampleGate;
import com.pelbevia.commons.utils.strategy.Strategy;
import com.pelbevia.commons.utils.strategy.StrategyContext;
import org.java_websocket.handshake.ServerHandshake;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLParameters;

/**
 * 消息处理类
 *
 */
public class MessageHandler {

    private final HashMap topicStrategyRouter = new HashMap();

    private final StrategyContext strategyContext = new StrategyContext();

    private static final Logger log = Logger.getLogger(MessageHandler.class.getName());

    private WebSocketChannelManager channelManager;

    /**
     * 日志减频策略，防止异常日志被刷满
     */
    private final SampleGate reductionLog = new SampleGate(101);

    public void disconnection() {
        channelManager = null;
    }

    public void init(WebSocketChannelManager channelManager) {
        this.channelManager = channelManager;
    }

    public void handleMessage(String msgContent) {
        // Messages that arrive before any strategy is registered are dropped without being parsed.
        if (!strategyContext.isEmpty()) {
            Message message = JsonUtil.fromJson(msgContent,Message.class);
            // A type number with no matching constant throws IllegalArgumentException here, so
            // that message reaches no strategy.
            MessageType messageType = MessageType.getMessageType(message.getType());
            if (log.isLoggable(Level.FINE)) {
                log.fine("license websocket receive message: " + msgContent);
            }
            // The strategy key is the type's decimal string, e.g. type 3 gives "3"; the content
            // must be a String or the cast throws ClassCastException.
            strategyContext.execute(messageType.getTypeToStr(), (String) message.getContent());
        }
    }

    public void handleOnOpen(ServerHandshake serverHandshake) {
        log.fine("license websocket open");
    }

    public void handleOnClose(int code, String reason, boolean remote) {
        if (reductionLog.shouldSample()) {
            log.info("license websocket connection onclose...");
        }
        // When the manager is busy, a channel creation or reconnect loop is already running, so a
        // second loop is not started for this close.
        if (channelManager.isBusy()) {
            log.fine("onclose but client is busy");
            return;
        }
        // 标记当前时间开始计时
        channelManager.markFailureTime();
        // 重连线程启动，检测连接，如果失败则进行重连
        channelManager.reconnect();
    }

    public void handleOnError(Exception e) {
        if (reductionLog.shouldSample()) {
            log.log(Level.INFO, "do license websocket retry connect, case by: " + e.getMessage());
        }
    }

    public void handleOnSetSSLParameters(SSLParameters sslParameters) {

    }

    @Deprecated
    public HashMap getTopicStrategyRouter() {
        // Returns a shallow copy, so callers cannot change this handler's own map.
        return (HashMap) topicStrategyRouter.clone();
    }

    public void registerTopicStrategy(Strategy topicStrategy) {
        strategyContext.addStrategy(topicStrategy);
    }
}
