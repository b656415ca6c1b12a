/*
 * Checks how result codes reach handlers. HandlerChain.reportFailure routes each known code to one
 * handler method. The provider's license service passes its results to both the registered handler
 * and the listed handlers. DefaultHandler prints notices and requests exits. A LogRecorder
 * captures log output for text checks, and SystemExitUtil's hook is replaced so that exit requests
 * are counted or ignored. Running tasks and server.pelbevia.* properties carry over between tests,
 * so tearDown clears them.
 */
package com.pelbevia.commons.license.control;

import com.pelbevia.commons.LogRecorder;
import com.pelbevia.commons.license.DefaultHandler;
import com.pelbevia.commons.license.LicenseProvider;
import com.pelbevia.commons.license.LicenseSDKProvider;
import com.pelbevia.commons.license.tasks.LicenseTaskManager;
import com.pelbevia.commons.license.utils.cipher.MultiJDKBase64Util;
import com.pelbevia.commons.utils.SystemExitUtil;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.net.ServerSocket;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Result codes reach the handlers, and DefaultHandler prints its notices from the sdk bundle.
 */
class ResultHandlingTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own recorder, which
     * tearDown closes.
     */
    private final LogRecorder log = LogRecorder.attach();

    @AfterEach
    void tearDown() {
        // Stops any task the provider started so that it cannot run on into the next test.
        LicenseTaskManager.getInstance().stopAll();
        log.close();
        // Removes every server.pelbevia.* property a test set, so the next config load starts from
        // defaults.
        System.getProperties().keySet().removeIf(key -> key.toString().startsWith("server.pelbevia."));
    }

    @Test
    void everyRaisedCodeReachesItsMethod() {
        HandlerChain chain = new HandlerChain();
        RecordingHandler handler = new RecordingHandler();
        chain.setHandler(handler);
        // Each of these codes maps to one handler method. The expected list pairs them, for
        // example 203 with doInstanceClosedLimit and 502 with doException.
        for (int code : new int[] {200, 201, 202, 203, 204, 400, 500, 502, 503, 504, 512, 518}) {
            chain.reportFailure(code, "", false);
        }
        assertEquals(Arrays.asList("doSuccess:200", "doNearExpired:201", "doExpiredLessBufDay:202",
                "doInstanceClosedLimit:203", "doInstanceOverThanLimit:204", "doNetworkException:400",
                "doLicenseExpired:500", "doException:502", "doEditionNoMatch:503", "doCreateTimeNoMatch:504",
                "doLicenseNotFound:512", "doInvalidPublicConfigException:518"), handler.calls);

        // An unmapped code reaches no method, so the list stays at twelve entries, and the code is
        // only logged.
        chain.reportFailure(999, "unknown", false);
        assertEquals(12, handler.calls.size());
        assertTrue(log.text().contains("ResultCode:999 Message:unknown"));
    }

    @Test
    void registeredAndListedHandlersGetTheProvidersResults() throws Exception {
        // Registered before any config, a handler inits the provider with the settings of that
        // moment (no server answers: 400), and every listener joins its service with its config.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A real Base64-encoded RSA public key, which the 518 notice later echoes back.
        generator.initialize(2048);
        String publicKey = MultiJDKBase64Util.encode(generator.generateKeyPair().getPublic().getEncoded());
        int closedPort;
        // Binding port 0 and closing the socket at once leaves a local port with no listener, so
        // the refresh below fails with 400.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("server.pelbevia.license.type", "remote");
        System.setProperty("server.pelbevia.license.license-ips", "127.0.0.1:" + closedPort);
        System.setProperty("server.pelbevia.license.productKey", LicenseSDKProvider.encryptProductVersion("Prod", "Std", "7.1"));
        System.setProperty("server.pelbevia.license.melneTixEdition", "Std");
        System.setProperty("server.pelbevia.license.publicKey", publicKey);
        SystemExitUtil.setHook(() -> { });
        RecordingHandler registered = new RecordingHandler();
        RecordingHandler listed = new RecordingHandler();
        // The registered handler becomes the validation listener. DefaultHandler and listed are
        // appended to the listener list.
        LicenseSDKProvider.registerLicenseValidListener(registered);
        LicenseSDKProvider.addListenerToList(new DefaultHandler());
        LicenseSDKProvider.addListenerToList(listed);

        BaseLicenseManager service = LicenseProvider.getInstance().getLicenseService();
        // refresh(false) tries the closed port, and each recording handler gets exactly one
        // doNetworkException:400.
        service.refresh(false);
        assertEquals(Arrays.asList("doNetworkException:400"), registered.calls);
        assertEquals(Arrays.asList("doNetworkException:400"), listed.calls);

        // A failure passed straight to the service also reaches the listed handlers.
        // DefaultHandler's notice for it includes the configured publicKey.
        service.handleFailure(518, "", false);
        assertEquals(Arrays.asList("doNetworkException:400", "doInvalidPublicConfigException:518"), listed.calls);
        assertTrue(log.text().contains("Current value: " + publicKey), log.text());
    }

    @Test
    void defaultHandlerNoticesAndExitDecisions() {
        AtomicInteger exits = new AtomicInteger();
        SystemExitUtil.setHook(exits::incrementAndGet);
        DefaultHandler handler = new DefaultHandler();
        LicenseConfig cfg = new LicenseConfig();
        cfg.setPublicKey("MIIB-not-a-key");
        handler.setConfig(cfg);
        handler.setLicense(RecordingHandler.license());

        // The running exit count shows which calls exit with failFast true. 512 raises the count
        // to 1. The pair 518 and 504 raises it to 2. 200 and 400 leave it at 2. 500 raises it to
        // 3.
        handler.doLicenseNotFound(512, "", true);
        assertTrue(log.text().contains("Node not licensed"));
        assertEquals(1, exits.get());

        handler.doInvalidPublicConfigException(518, "", true);
        assertTrue(log.text().contains("Check the publicKey setting. Current value: MIIB-not-a-key"), log.text());
        handler.doCreateTimeNoMatch(504, "", true);
        assertTrue(log.text().contains("The current time is before the license creation date 2026-01-01."));
        assertEquals(2, exits.get());

        handler.doSuccess(200, "");
        assertTrue(log.text().contains("License check passed. Customer: ACME, product: Prod, valid until: 2099-12-31"));
        // The success notice ends with an indented detail block, one newline-ended line per field,
        // and max number -1 shows as Unlimited.
        assertTrue(log.text().contains("  Product name : Prod\n"));
        assertTrue(log.text().contains("  Max number : Unlimited\n"));
        handler.doNetworkException(400, "", true);
        assertTrue(log.text().contains("License server unreachable"));
        assertEquals(2, exits.get());
        handler.doLicenseExpired(500, "", true);
        assertEquals(3, exits.get());
    }
}
