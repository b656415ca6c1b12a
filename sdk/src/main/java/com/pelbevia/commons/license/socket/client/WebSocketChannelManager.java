/*
 * Owns one WebSocket client to a configured address, creating it on demand through getChannel and
 * re-creating it after failures. Callers set the URL and apply a LicenseConfig before init,
 * because channel creation reads both. The state flag, lastFailureTime and retryCount are shared
 * with MessageHandler's close handling and with ReconnectTask, which runs on a single daemon
 * scheduler thread and calls reconnect again until the channel is open or the retry limit is
 * reached. Outgoing messages pass through a bounded deque that is flushed whenever an open channel
 * is available.
 */
package com.pelbevia.commons.license.socket.client;

import com.pelbevia.commons.license.socket.Message;
import com.pelbevia.commons.license.socket.MessageHandler;
import com.pelbevia.commons.license.socket.WebSocketConfig;
import com.pelbevia.commons.license.utils.JsonUtil;
import com.pelbevia.commons.license.utils.SampleGate;
import com.pelbevia.commons.utils.strategy.Strategy;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.framing.PongFrame;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.SecureRandom;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * WebSocketChannelManager 是管理 WebSocket 连接的核心类。
 */
public class WebSocketChannelManager {
    /**
     * Package-visible so that ReconnectTask logs under this class's logger.
     */
    static final Logger logger = Logger.getLogger(WebSocketChannelManager.class.getName());
    /**
     * 减频日志
     */
    private final SampleGate reductionLog = new SampleGate(101);

    /**
     * 套接字地址
     */
    private URI uri;
    /**
     * 最大超时时间
     */
    private int connectionLostTimeout = 15000;
    /**
     * 阻塞式等待超时时间
     */
    private int connectBlockingTimeout = 15000;
    /**
     * 配置信息
     */
    private LicenseConfig config;
    /**
     * 重连执行器
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(new ReconnectThreadFactory(this));
    /**
     * 消息处理器
     */
    private final MessageHandler messageHandler = new MessageHandler();
    /**
     * 真实的连接通道
     */
    MessageWebSocketClient channel;

    /**
     * 上次连接的时间
     */
    private long lastFailureTime = 0;

    /**
     * BUSY while createChannel or the reconnect loop runs; getChannel refuses to create a channel
     * and handleOnClose starts no loop while it is set.
     */
    private ConnectionState state = ConnectionState.NORMAL;

    /**
     * 后台重连线程的重试次数，用于防护耗尽重连次数时，使重连线程不再快速的空检测
     */
    final AtomicInteger retryCount = new AtomicInteger(0);

    /**
     * 锁
     */
    Lock lock = new ReentrantLock();


    /**
     * Capacity comes from WebSocketConfig (100); sendMessage removes the oldest entry when the
     * deque is full, because add throws on a full deque.
     */
    private final LinkedBlockingDeque<Message> messageCache = new LinkedBlockingDeque<>(WebSocketConfig.INSTANCE.getCacheMessage());


    public WebSocketChannelManager() {
        // Links the handler back to this manager so that close events can drive reconnect.
        messageHandler.init(this);
    }

    public void setUrl(String topAddress) {
        try {
            // Invalid syntax is logged and rethrown unchecked, carrying the address.
            uri = normalizeUri(topAddress);
        } catch (Exception e) {
            logger.log(Level.WARNING, "Invalid WebSocket URL configuration", e);
            throw new RuntimeException("Invalid WebSocket URL: " + topAddress, e);
        }
    }

    public void checkAddress(String address) {
        try {
            URI parsed = normalizeUri(address);
            new InetSocketAddress(parsed.getHost(), parsed.getPort());
        } catch (Exception e) {
            logger.warning("check url failed. params : " + address + " case by : " + e.getMessage());
            throw new RuntimeException("check url failed. params : " + address, e);
        }
    }

    public void init() {
        // lastFailureTime starts at 0, so the first call passes the timeout check and tries
        // createChannel unless the state is BUSY.
        getChannel();
    }

    public void reconnect() {
        try {
            // With no channel, or an open one, there is nothing to reconnect; resetting to idle
            // with a count of 0 is how the ReconnectTask loop ends after a success.
            if (channel == null || channel.isOpen()) {
                markIdle();
                retryCount.set(0);
                return;
            }
            markBusy();
            // 后台重连线程在尝试重连之前，必须要先进行计数，用于防护耗尽重连次数时，使重连线程不再快速的空检测之用
            int attempt = retryCount.incrementAndGet();
            final int maxRetries = WebSocketConfig.INSTANCE.getReconnectTimes();
            // With setReconnectTimes(3), for example, the fourth consecutive call without an open
            // channel takes the else branch.
            if (attempt <= maxRetries) {
                final boolean isReductionLog = reductionLog.shouldSample();
                if (isReductionLog) {
                    // Logs attempt minus one, so the first scheduled try shows [0].
                    logger.info("Connection lost, trying to reconnect...[" + (attempt - 1) + "] ");
                }
                // The delay is drawn from WebSocketConfig in [0, interval); the sampling decision
                // is passed on so the task's fine logs follow it.
                scheduler.schedule(new ReconnectTask(this, isReductionLog), WebSocketConfig.INSTANCE.getReconnectIntervalTimes(), TimeUnit.MILLISECONDS);
            } else {
                logger.warning("Failed to reconnect after " + maxRetries + " attempts.");
                // Giving up resets state and count, so a later close event or getChannel call can
                // start again.
                markIdle();
                retryCount.set(0);
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed so the calling close callback or reconnect
            // thread keeps running.
            logger.log(Level.WARNING, "Unexpected error during reconnect", e);
        }
    }

    /**
     * 创建一个连接
     *
     * @return 连接时正常创建，不正常创建则返回nul
     */
    public MessageWebSocketClient createChannel() {
        // One sampling decision covers the whole call, so the start and failure logs of one
        // attempt appear together.
        final boolean isReductionLog = reductionLog.shouldSample();
        try {
            if (isReductionLog) {
                logger.fine("create channel with address: [" + uri + "]" + " " + "  start");
            }
            // While BUSY, handleOnClose returns without starting a reconnect loop.
            markBusy();
            // An open channel is closed and dropped before it is replaced.
            if (channel != null && channel.isOpen()) {
                channel.close();
                channel = null;
            }

            final MessageWebSocketClient client = new MessageWebSocketClient(uri, messageHandler);

            // SSL is applied when the config has an SSL section or the scheme is wss; both need
            // applyConfig to have run.
            if (isSslConfigured() || "wss".equalsIgnoreCase(uri.getScheme())) {
                configureSsl(client);
            }
            client.setConnectionLostTimeout(this.connectionLostTimeout);
            // Waits up to connectBlockingTimeout ms; only on success is channel replaced,
            // otherwise it keeps its previous value (null if an open one was just closed above).
            if (client.connectBlocking(connectBlockingTimeout, TimeUnit.MILLISECONDS)) {
                logger.info("create channel with address: [" + uri.getHost() + "]" + " " + "success");
                channel = client;
                return channel;
            } else {
                if (isReductionLog) {
                    logger.warning("create channel with " + uri.getHost() + " fail");
                }
            }
        } catch (IllegalArgumentException e) {
            logger.severe("create channel with " + uri.getHost() + " fail. case by :" + e.getMessage());
            // IllegalArgumentException reaches the caller, unlike the other failures, which end in
            // a null return.
            throw e;
        } catch (final InterruptedException e) {
            if (isReductionLog) {
                logger.warning("create channel with " + uri.getHost() + " fail. case by :" + e.getMessage());
            }
        } catch (final Exception e) {
            if (isReductionLog) {
                logger.log(Level.WARNING, e.getMessage(), e);
            }
        } finally {
            // Runs on every outcome, including success and a rethrown exception: state returns to
            // NORMAL and lastFailureTime is stamped, so with the defaults getChannel creates
            // nothing for the next 60 000 ms.
            state = ConnectionState.NORMAL;
            lastFailureTime = System.currentTimeMillis();
            if ((channel == null || channel.isClosed()) && isReductionLog) {
                logger.fine("over [" + WebSocketConfig.INSTANCE.getRecreateTimeoutMills() + "]" + " create channel with address: [" + uri + "]" + " " + "fail");
            }
        }
        // Reached on any failure that was not rethrown.
        return null;
    }


    public MessageWebSocketClient getChannel() {
        // The lock makes the check and the creation one step, so two callers cannot each build a
        // client.
        lock.lock();
        try {
            // An open channel is returned whatever the timers say.
            if (channel != null && channel.isOpen()) {
                return channel;
            }
            long diffTime = System.currentTimeMillis() - lastFailureTime;
            // For example, a failed attempt at t returns null here until t + 60 000 ms with the
            // default.
            if (diffTime < WebSocketConfig.INSTANCE.getRecreateTimeoutMills()) {
                return null;
            }

            // 当为忙等待时直接退出,说明程序正在重连或者重连线程被创建
            if (!state.equals(ConnectionState.NORMAL)) {
                // BUSY means a creation or reconnect task is already in progress.
                return null;
            }
            return createChannel();
        } finally {
            lock.unlock();
        }
    }

    private URI normalizeUri(String address) throws URISyntaxException {
        URI parsed = new URI(address);
        // A missing scheme counts as ws only for choosing the port; the rebuilt URI keeps the
        // parsed scheme unchanged.
        String scheme = parsed.getScheme() == null ? "ws" : parsed.getScheme().toLowerCase();
        final int port;
        if (parsed.getPort() == -1) {
            if ("ws".equalsIgnoreCase(scheme)) {
                port = 80;
            } else if ("wss".equalsIgnoreCase(scheme)) {
                port = 443;
            } else {
                port = -1;
            }
        } else {
            port = parsed.getPort();
        }
        // The seven-argument URI constructor reassembles the parsed parts with the chosen port.
        return new URI(parsed.getScheme(), parsed.getUserInfo(), parsed.getHost(),
                port, parsed.getPath(), parsed.getQuery(), parsed.getFragment());
    }

    public void shutdown() {
        try {
            if (channel != null) channel.close();
            scheduler.shutdown();
        } finally {
            // Reset even if close throws, so a later getChannel would try at once; the handler is
            // then detached from this manager.
            lastFailureTime = 0;
            state = ConnectionState.NORMAL;
            messageHandler.disconnection();
        }
    }

    /**
     * 标记连接进入繁忙状态，用于防止连接重入机制的实现。
     * 该方法简单地将当前连接状态设置为 {@link ConnectionState#BUSY}。
     * 设置为繁忙状态可防止同时尝试重新连接可能中断当前操作或导致连接问题的情况。
     */
    final void markBusy() {
        this.state = ConnectionState.BUSY;
    }

    /**
     * 标记当前连接状态未繁忙状态
     */
    final void markIdle() {
        this.state = ConnectionState.NORMAL;
    }

    public boolean isBusy() {
        // Read by MessageHandler.handleOnClose to decide whether to start a reconnect loop.
        return this.state == ConnectionState.BUSY;
    }

    private void configureSsl(MessageWebSocketClient client) {
        // config must be set by applyConfig first; the managers are used exactly as the config
        // returns them.
        TrustManager[] tm = config.getTm();
        KeyManager[] km = config.getKm();

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // SSLContext.init accepts null arrays and then falls back to the installed providers'
            // defaults.
            sc.init(km, tm, new SecureRandom());
            SSLSocketFactory newFactory = sc.getSocketFactory();
            client.setSocketFactory(newFactory);
        } catch (Exception e) {
            // A failure is only logged; the client is left without this socket factory and still
            // connects.
            logger.severe("License Client trust store file read error: " + e.getMessage());
        }
    }

    private boolean isSslConfigured() {
        // SSL counts as configured whenever getSsl returns non-null.
        return config.getSsl() != null;
    }

    public void applyConfig(LicenseConfig config) {
        this.config = config;
        // Only non-null positive values replace the current timeouts (15000 by default); null or
        // values of zero or less keep them.
        if (config.getConnectLostTimeout() != null && config.getConnectLostTimeout() > 0) {
            this.connectionLostTimeout = config.getConnectLostTimeout();
        }
        if (config.getConnectBlockingTimeout() != null && config.getConnectBlockingTimeout() > 0) {
            this.connectBlockingTimeout = config.getConnectBlockingTimeout();
        }
    }

    /**
     * 标记上一次连接的时间
     */
    public void markFailureTime() {
        // Called from handleOnClose; stamping the time holds off creation in getChannel while the
        // reconnect loop works.
        this.lastFailureTime = System.currentTimeMillis();
    }

    public void sendPong(PongFrame pongFrame) {
        // A pong is dropped when no open channel exists.
        if (channel != null && channel.isOpen()) {
            channel.sendFrame(pongFrame);
        }
    }

    /**
     * 发送消息，通道不可用时先缓存
     *
     * @param message 需要发送的消息
     * @return 是否发送成功
     */
    public boolean sendMessage(Message message) {
        // For example, with 100 cached messages the oldest is removed and the new one added,
        // leaving 100.
        if (messageCache.size() >= WebSocketConfig.INSTANCE.getCacheMessage()) {
            Message poll = messageCache.poll();
            if (poll != null && reductionLog.shouldSample()) {
                logger.warning("License Client send message cache is full, discard the oldest one");
            }
        }
        messageCache.add(message);
        // 获取通道，需处理断开情况
        MessageWebSocketClient activeChannel = getChannel();
        // isOpen is checked before every message, so if the channel closes partway through, the
        // rest stay cached for a later call.
        while (activeChannel != null && activeChannel.isOpen() && !messageCache.isEmpty()) {
            Message next = messageCache.poll();
            String msg = JsonUtil.toJson(next);
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("send ws: " + msg + " to " + activeChannel.getURI());
            }
            activeChannel.send(msg);
        }
        // 仍有消息未发送，打印警告
        if (!messageCache.isEmpty()) {
            if (reductionLog.shouldSample()) {
                logger.warning("License Client send message cache is not empty, but channel is closed");
            }
            // false means at least one message, possibly the new one, remains cached and is sent
            // on a later successful call.
            return false;
        }
        return true;
    }

    /**
     * 获取当前通道的 ReadyState
     *
     * @return ReadyState
     */
    public ReadyState getReadyState() {
        MessageWebSocketClient ws = getChannel();
        // Reports NOT_YET_CONNECTED when no channel can be obtained; calling this may itself
        // trigger channel creation.
        return null != ws ? ws.getReadyState() : ReadyState.NOT_YET_CONNECTED;
    }

    /**
     * @param strategy 注册主题策略
     */
    public void registerTopicStrategy(Strategy strategy) {
        // handleMessage ignores messages until at least one strategy has been registered here.
        messageHandler.registerTopicStrategy(strategy);
    }
}
