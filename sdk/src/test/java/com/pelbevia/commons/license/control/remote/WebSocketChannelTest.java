/*
 * Tests the remote client's WebSocket channel end to end against a loopback WebSocketServer peer.
 * The peer records the handshake path and each text frame in received, and answers each type-1
 * frame with a type-3 license-change frame. A registered LicenseChangeListener collects the
 * decoded changes in changes. The test feeds a successful validation Response to the
 * IpCheckLicenseService, starts the workers and runs the heartbeat worker once. It then expects,
 * in turn, the open, a heartbeat, the change at the listener and the client's type-3 answer.
 */
package com.pelbevia.commons.license.control.remote;

import com.pelbevia.commons.license.LicenseChangeListener;
import com.pelbevia.commons.license.LicenseProvider;
import com.pelbevia.commons.license.LicenseSDKProvider;
import com.pelbevia.commons.license.control.RecordingHandler;
import com.pelbevia.commons.license.tasks.LicenseTaskManager;
import com.pelbevia.commons.license.utils.cipher.MultiJDKBase64Util;
import com.melnetix.commons.license.bean.LicenseChangeMessage;
import com.melnetix.commons.license.bean.LicenseValidateVo;
import com.melnetix.commons.license.bean.PelbeViaLicense;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;
import com.melnetix.commons.license.bean.response.Response;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyPairGenerator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Begun behind a successful remote validation, the client opens the server's ws address,
 * sends heartbeats, and a pushed license change reaches the listeners and is answered. A loopback
 * WebSocket peer stands for the license server's ws end.
 */
class WebSocketChannelTest {

    /**
     * Server threads fill these queues and the test drains them with timed polls, so both are
     * thread-safe queues.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
    private final BlockingQueue<LicenseChangeMessage> changes = new LinkedBlockingQueue<LicenseChangeMessage>();
    private WebSocketServer peer;

    @AfterEach
    void tearDown() throws Exception {
        // exit stops the SDK's tasks before the peer shuts down with a one-second wait.
        LicenseSDKProvider.exit();
        peer.stop(1000);
    }

    @Test
    void heartbeatAndLicenseChangePush() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        peer = new WebSocketServer(new InetSocketAddress("127.0.0.1", port)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                received.add("open " + handshake.getResourceDescriptor());
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                received.add(message);
                // Only a frame of type 1, the heartbeat shape checked below, triggers the push.
                // The content is JSON text nested inside JSON, which is why it is escaped twice.
                if (message.startsWith("{\"type\":1,")) {
                    conn.send("{\"type\":3,\"content\":\"{\\\"licenseId\\\":\\\"L-1\\\",\\\"timestamp\\\":\\\"1700000000000\\\"}\"}");
                }
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
            }
        };
        peer.start();

        LicenseSDKProvider.addLicenseChangeListener(new LicenseChangeListener() {
            @Override
            public boolean innerProcess(LicenseChangeMessage licenseChangeMessage) {
                // The queue is unbounded, so add returns true, and that value is given back as the
                // processing result.
                return changes.add(licenseChangeMessage);
            }

            @Override
            public String getListenerKey() {
                return "changes";
            }

            @Override
            public void exec() {
            }
        });
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        String publicKey = MultiJDKBase64Util.encode(generator.generateKeyPair().getPublic().getEncoded());
        // With a null Ssl, genRemoteConfig keeps the plain host:port, as LicenseConfigTest shows.
        LicenseConfig cfg = LicenseSDKProvider.genRemoteConfig(null, LicenseSDKProvider.encryptProductVersion("Prod", "Std", "7.1"),
                "127.0.0.1:" + port, "Std", publicKey);
        // The handshake URI later carries this short id as productKey=prod.
        cfg.setProductKey("prod");
        System.setProperty("server.pelbevia.license.productKey", "prod");
        LicenseSDKProvider.config(cfg);
        // With a remote config, the provider's service is an IpCheckLicenseService, hence the
        // cast.
        IpCheckLicenseService service = (IpCheckLicenseService) LicenseProvider.getInstance().getLicenseService();

        PelbeViaLicense license = RecordingHandler.license();
        Response validated = new Response(true, 200, "success");
        validated.setParams(new LicenseValidateVo(license, "L-1"));
        // handleResponse takes the 200 response, returns true, and stores the very license object
        // and the id L-1 in the provider.
        assertTrue(service.handleResponse(validated, true));
        assertSame(license, LicenseSDKProvider.getLicenseInfo());
        assertEquals("L-1", LicenseProvider.getInstance().getLicenseId());

        LicenseSDKProvider.startWorker();
        assertTrue(LicenseTaskManager.getInstance().getHeartbeatTask().isRunning());
        // Running the worker directly performs one heartbeat cycle now instead of waiting for the
        // schedule. That cycle opens the channel and sends the first heartbeat.
        LicenseTaskManager.getInstance().getHeartbeatTask().getWorker().run();

        String open = received.poll(10, TimeUnit.SECONDS);
        // The handshake path carries a clientId, the product key and the config's licenseId. Each
        // poll waits at most ten seconds.
        assertTrue(open.startsWith("open /tongLic/ws/container/licenseserver?clientId="), open);
        assertTrue(open.endsWith("&productKey=prod&licenseId=" + cfg.getLicenseId()), open);
        String heartbeat = received.poll(10, TimeUnit.SECONDS);
        assertTrue(heartbeat.startsWith("{\"type\":1,\"content\":\"{\\\"timestamp\\\":"), heartbeat);
        // The change that reaches the listener has licenseId L-1, taken from the peer's pushed
        // frame.
        assertEquals("L-1", changes.poll(10, TimeUnit.SECONDS).getLicenseId());
        String answer = received.poll(10, TimeUnit.SECONDS);
        assertTrue(answer.startsWith("{\"type\":3,\"content\":"), answer);
    }
}
