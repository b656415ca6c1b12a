package com.pelbevia.stubs;

import com.pelbevia.commons.license.LicenseSDKProvider;
import com.pelbevia.commons.license.tasks.IpCheckTask;
import com.pelbevia.commons.license.tasks.LicenseTaskManager;
import com.pelbevia.commons.license.utils.cipher.MultiJDKBase64Util;
import com.pelbevia.commons.utils.SerializableUtils;
import com.pelbevia.commons.utils.SystemExitUtil;
import com.melnetix.commons.license.bean.TokenVo;
import com.melnetix.commons.license.bean.response.Response;
import com.melnetix.commons.license.bean.response.ResponseFactory;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;
import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Remote and activation checks, pre-validation and background tasks for licenses checked by the
 * license server, against the stand-in, which refuses every license.
 */
class RemoteLicenseValidateTest {

    private static final Logger SDK_LOGGER = Logger.getLogger("com.pelbevia");

    private final StringBuilder log = new StringBuilder();
    private final Handler recorder = new Handler() {
        @Override
        public synchronized void publish(LogRecord record) {
            log.append(record.getMessage()).append('\n');
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };
    private final String productKey = LicenseSDKProvider.encryptProductVersion("Prod", "Std", "7.1");
    private LicenseServerStub stub;
    private int exits;

    @BeforeEach
    void setUp() throws Exception {
        stub = new LicenseServerStub(0);
        stub.start();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        System.setProperty("server.pelbevia.license.isSync", "true");
        System.setProperty("server.pelbevia.license.type", "remote");
        System.setProperty("server.pelbevia.license.license-ips", "127.0.0.1:" + stub.getPort());
        System.setProperty("server.pelbevia.license.publicKey", MultiJDKBase64Util.encode(generator.generateKeyPair().getPublic().getEncoded()));
        System.setProperty("server.pelbevia.license.productKey", productKey);
        System.setProperty("server.pelbevia.license.melneTixEdition", "Std");
        SystemExitUtil.setHook(() -> exits++);
        SDK_LOGGER.addHandler(recorder);
    }

    @AfterEach
    void tearDown() {
        LicenseSDKProvider.exit();
        stub.stop();
        SDK_LOGGER.removeHandler(recorder);
        System.getProperties().keySet().removeIf(key -> key.toString().startsWith("server.pelbevia."));
    }

    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private int count(String text) {
        return log.toString().split(text, -1).length - 1;
    }

    @Test
    void refusalReachesTheNoticeAndTheExitDecision() {
        LicenseSDKProvider.validate(productKey, true);
        assertTrue(log.toString().contains("获取token /getToken: refused"), log.toString());
        assertTrue(log.toString().contains("启动校验 /validate: refused"));
        assertEquals(3, count("Node not licensed"));
        assertEquals(3, exits);
    }

    @Test
    void grantedTokenIsNoLicense() throws Exception {
        Response granted = new Response(true, 200, "success");
        granted.setParams(new TokenVo("client-1"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/tongLic/remote/license/", exchange -> {
            byte[] body = SerializableUtils.serialize(exchange.getRequestURI().getPath().endsWith("/getToken") ? granted
                    : ResponseFactory.genErrorCodeResult(ResultCodeEnum.LICENSE_NOT_FOUND, "not licensed"));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("server.pelbevia.license.license-ips", "127.0.0.1:" + server.getAddress().getPort());
        LicenseSDKProvider.validate(productKey, true);
        server.stop(0);
        assertEquals(2, count("Node not licensed"));
        assertEquals(2, exits);
    }

    @Test
    void activeTypeIsRefusedTheSameWay(@TempDir Path dir) throws Exception {
        System.setProperty("server.pelbevia.license.type", "active");
        System.setProperty("server.pelbevia.license.filePath", Files.write(dir.resolve("license.dat"), "garbage".getBytes(StandardCharsets.UTF_8)).toString());
        LicenseSDKProvider.validate(productKey, false);
        assertEquals(3, count("Node not licensed"));
        assertEquals(0, exits);
    }

    @Test
    void serverDownGivesTheNetworkNotice() throws Exception {
        System.setProperty("server.pelbevia.license.license-ips", "127.0.0.1:" + closedPort());
        LicenseSDKProvider.validate(productKey, true);
        assertTrue(log.toString().contains("License server unreachable"));
        assertTrue(exits > 0);
    }

    @Test
    void badPublicKeyAndBadAddressAreConfigErrors() {
        String publicKey = System.getProperty("server.pelbevia.license.publicKey");
        System.setProperty("server.pelbevia.license.publicKey", "bm90IGEga2V5");
        RuntimeException e = assertThrows(RuntimeException.class, () -> LicenseSDKProvider.validate(productKey, true));
        assertTrue(e.getMessage().startsWith("License Client public key [bm90IGEga2V5] error"), e.getMessage());
        LicenseSDKProvider.exit();

        System.setProperty("server.pelbevia.license.publicKey", publicKey);
        System.setProperty("server.pelbevia.license.license-ips", "license-server:8080");
        e = assertThrows(RuntimeException.class, () -> LicenseSDKProvider.validate(productKey, true));
        assertEquals("License Server Ip [license-server:8080] is Illegal", e.getMessage());
        assertEquals(2, exits);
    }

    @Test
    void preValidateAnswersNullForRemoteAndReadsTheFileForActive(@TempDir Path dir) throws Exception {
        String publicKey = System.getProperty("server.pelbevia.license.publicKey");
        String ips = "127.0.0.1:" + stub.getPort();
        assertNull(LicenseSDKProvider.preValidate(productKey, ips, "Std", publicKey, null));
        assertTrue(log.toString().contains("预先校验 /preValidate: refused"));
        assertTrue(log.toString().contains("移除启动失败节点 /removeNode: refused"));

        Path file = Files.write(dir.resolve("license.dat"), "garbage".getBytes(StandardCharsets.UTF_8));
        assertNull(LicenseSDKProvider.preValidate(LicenseSDKProvider.genActiveConfig(null, productKey, ips, "Std", file.toString(), null, null, publicKey)));
        assertTrue(log.toString().contains("License file [" + file.toAbsolutePath() + "] is not exist or empty"));
        assertEquals(0, exits);
    }

    @Test
    void ipPollingMovesToAReachableServer() throws Exception {
        LicenseServerStub second = new LicenseServerStub(0);
        second.start();
        String first = "127.0.0.1:" + stub.getPort();
        System.setProperty("server.pelbevia.license.license-ips", first + ",127.0.0.1:" + second.getPort());
        LicenseSDKProvider.validate(productKey, false);
        LicenseSDKProvider.startWorker();
        LicenseTaskManager manager = LicenseTaskManager.getInstance();
        assertTrue(manager.getHeartbeatTask().isRunning());
        IpCheckTask ipCheck = new IpCheckTask();
        assertTrue(ipCheck.isIpCheckNeeded());
        ipCheck.startPeriodic();

        stub.stop();
        ipCheck.getWorker().run();
        ipCheck.getWorker().run();
        assertEquals(1, count("The heart check failed, the license server \\[" + first + "\\] is unreachable"));
        ipCheck.stop();
        second.stop();
        LicenseSDKProvider.exit();
        assertFalse(manager.isAnyRunning());
    }
}
