package com.pelbevia.commons.license.socket.client;

import com.pelbevia.commons.license.socket.MessageHandler;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

import javax.net.ssl.SSLParameters;

/**
 * MessageWebSocketClient 类提供与 WebSocket 服务器进行通信的功能。
 * 该类继承自 WebSocketClient，并允许建立持久连接以进行双向数据传输。
 *
 */
public class MessageWebSocketClient extends WebSocketClient {

    /**
     * 使用 MessageHandler 处理 WebSocket 事件的实例。
     */
    private MessageHandler messageHandler;

    /**
     * 构造函数，初始化 WebSocket 客户端及事件处理器。
     *
     * @param serverUri      WebSocket 服务器的 URI
     * @param messageHandler 用于处理 WebSocket 事件的处理器
     */
    public MessageWebSocketClient(URI serverUri, MessageHandler messageHandler) {
        // The handler is shared by every channel its manager creates, so events from a replaced
        // channel reach the same handler.
        super(serverUri);
        this.messageHandler = messageHandler;
    }

    /**
     * WebSocket 连接建立后调用。
     *
     * @param serverHandshake 表示与 WebSocket 服务器的握手的握手响应
     */
    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        messageHandler.handleOnOpen(serverHandshake);
    }

    /**
     * 当从 WebSocket 服务器接收到一条消息时调用。
     *
     * @param msgContent 从服务器接收的消息内容
     */
    @Override
    public void onMessage(String msgContent) {
        // An unknown message type throws out of this callback into the client library.
        messageHandler.handleMessage(msgContent);
    }

    /**
     * WebSocket 连接关闭后调用。
     *
     * @param code   WebSocket 关闭代码，表示连接关闭的原因
     * @param reason 关闭连接的可读原因
     * @param remote 表示连接是由远程对等方启动的布尔值
     */
    @Override
    public void onClose(int code, String reason, boolean remote) {
        // Closing drives reconnection. The handler stamps the failure time and schedules a
        // reconnect unless one is already running.
        messageHandler.handleOnClose(code, reason, remote);
    }

    /**
     * 当连接发生错误时调用。
     *
     * @param e 导致连接错误的异常
     */
    @Override
    public void onError(Exception e) {
        messageHandler.handleOnError(e);
    }

    /**
     * 用于自定义与连接一起使用的 SSL/TLS 参数的方法。
     *
     * @param sslParameters 要应用于连接的 SSL 参数
     */
    @Override
    protected void onSetSSLParameters(SSLParameters sslParameters) {
        // The handler leaves the parameters as passed.
        messageHandler.handleOnSetSSLParameters(sslParameters);
    }
}
