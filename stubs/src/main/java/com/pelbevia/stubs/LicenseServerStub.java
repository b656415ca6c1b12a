package com.pelbevia.stubs;

import com.pelbevia.commons.license.remote.LicenseApiEndpoint;
import com.pelbevia.commons.license.utils.EnvConfigEnum;
import com.pelbevia.commons.utils.SerializableUtils;
import com.melnetix.commons.license.bean.response.ResponseFactory;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

/**
 * Stand-in for the license server, which cannot be had. It listens on 127.0.0.1 and serves the
 * endpoints the SDK calls, {licensePath}/remote/license/getToken, preValidate, validate,
 * heartbeat, fixedPeriodValidate, removeNode and checkHearth, built as LicenseApiEndpoint builds
 * them. It refuses every license: each license request is answered with a serialized Response
 * whose result is false, LICENSE_NOT_FOUND (the node is not licensed). checkHearth answers "UP",
 * so the server counts as reachable.
 * <p>
 * Start: {@code LicenseServerStub <port>}; licensePath is the SDK's setting
 * server.pelbevia.license.licensePath, /tongLic when unset.
 * </p>
 */
public class LicenseServerStub {

    private static final Logger LOGGER = Logger.getLogger(LicenseServerStub.class.getName());

    private final HttpServer server;

    /**
     * Port 0 takes a free port.
     */
    public LicenseServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String basePath = EnvConfigEnum.LICENSE_CONTEXT_PATH.getConfigProperty() + "/remote/license";
        for (final LicenseApiEndpoint endpoint : LicenseApiEndpoint.values()) {
            server.createContext(basePath + endpoint.getUri(), exchange -> answer(exchange, endpoint));
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, LicenseApiEndpoint endpoint) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            while (in.read() != -1) {
                // the form is read and dropped: no license is granted whatever it says
            }
        }
        byte[] body;
        if (endpoint == LicenseApiEndpoint.CHECK_HEALTH) {
            body = "UP".getBytes(StandardCharsets.UTF_8);
        } else {
            LOGGER.info(endpoint.getDescription() + " " + endpoint.getUri() + ": refused, the node is not licensed");
            body = SerializableUtils.serialize(
                    ResponseFactory.genErrorCodeResult(ResultCodeEnum.LICENSE_NOT_FOUND, "the node is not licensed"));
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        LicenseServerStub stub = new LicenseServerStub(Integer.parseInt(args[0]));
        stub.start();
        LOGGER.info("License server stand-in on 127.0.0.1:" + stub.getPort() + ", refusing every license");
    }
}
