/*
 * Turns a configured host into the license server WebSocket address, using the stored config and
 * encoded client id, and passes connection, sending, pong and strategy calls to the one
 * WebSocketChannelManager it owns. config must run before any address is built and before init,
 * because getWebSocketAddress reads cfg and the manager reads the same config when deciding on
 * SSL. reFlushUrl sets the manager's target, and init then asks for a channel.
 */
package com.pelbevia.commons.license.socket;

import com.pelbevia.commons.license.socket.client.WebSocketChannelManager;
import com.pelbevia.commons.license.utils.EnvConfigEnum;
import com.pelbevia.commons.license.utils.cipher.MultiJDKBase64Util;
import com.pelbevia.commons.utils.strategy.Strategy;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.framing.PongFrame;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WebSocketApiAdapter {

    private static final Logger logger = Logger.getLogger(WebSocketApiAdapter.class.getName());

    private String clientId;
    private LicenseConfig cfg;

    /**
     * The asserts run only with assertions enabled. Every host must pass checkAddress, and the
     * first bad one throws.
     */
    public void checkConfig(List hosts) {
        assert cfg.getLicenseIps() != null;
        assert !cfg.getLicenseIps().trim().isEmpty();
        // The cast is unchecked, so a non-String element fails with ClassCastException when read.
        for (String host : (List<String>) hosts) {
            channelManager.checkAddress(getWebSocketAddress(host));
        }
    }

    private final WebSocketChannelManager channelManager = new WebSocketChannelManager();

    public String getWebSocketAddress(String host) {
        if (!host.toUpperCase().contains("HTTP") && !host.toUpperCase().contains("HTTPS")) {
            host = "http://" + host;
        }
        host = host.toLowerCase().replace("http", "ws").replace("https", "wss");
        String contextPath = EnvConfigEnum.LICENSE_CONTEXT_PATH.getConfigProperty();
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("getWebSocketAddress contextPath:" + contextPath);
        }
        // Before setRsaClientId runs, clientId is null and is appended as the text "null".
        return host + contextPath + "/ws/container/licenseserver?clientId=" + clientId + "&productKey="
                + cfg.getProductKey() + "&licenseId=" + cfg.getLicenseId();
    }

    /**
     * 发送消息
     *
     * @param message 需要发送的消息
     * @return 是否发送成功
     */
    public boolean sendMsg(Message message) {
        return channelManager.sendMessage(message);
    }

    @Deprecated
    public String getWSHost(String host) {
        if (!host.toUpperCase().contains("HTTP") && !host.toUpperCase().contains("HTTPS")) {
            host = "http://" + host;
        }
        return host.replace("http", "ws").replace("https", "wss");
    }

    public void disconnection() {
        // The manager's scheduler is shut down and the manager is final, so later reconnect
        // attempts only log a failure.
        channelManager.shutdown();
    }

    public void config(LicenseConfig config) {
        this.cfg = config;
        channelManager.applyConfig(config);
    }

    public void reFlushUrl(String host) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("WebSocket reFlush target url = " + host);
        }
        String address = getWebSocketAddress(host);
        // A bad address throws here, and an open channel keeps its old URI until the next one is
        // created.
        channelManager.setUrl(address);
    }

    /**
     * The id is Base64 of its UTF-8 bytes and is only stored here. A URL built earlier keeps the
     * old value until reFlushUrl.
     */
    public void setRsaClientId(String rsaClientId) {
        clientId = MultiJDKBase64Util.encode(rsaClientId.getBytes(StandardCharsets.UTF_8));
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("WebSocket reFlush clientId = " + clientId);
        }
    }

    /**
     * topAddress is not used. The pong goes out only if a channel is open.
     */
    public void pong(String topAddress) {
        channelManager.sendPong(new PongFrame());
    }


    public ReadyState getReadyState() {
        return channelManager.getReadyState();
    }

    public void init() {
        // Within the recreate window or while busy this creates no channel.
        channelManager.init();
    }

    public void registerTopicStrategy(Strategy strategy) {
        channelManager.registerTopicStrategy(strategy);
    }
}
