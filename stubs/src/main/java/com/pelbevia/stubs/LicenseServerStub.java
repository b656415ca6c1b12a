package com.pelbevia.stubs;

import com.pelbevia.commons.license.remote.LicenseApiEndpoint;
import com.pelbevia.commons.license.utils.EnvConfigEnum;
import com.pelbevia.commons.license.utils.ProductConstants;
import com.pelbevia.commons.license.utils.cipher.AESUtil;
import com.pelbevia.commons.utils.SerializableUtils;
import com.melnetix.commons.license.bean.response.Response;
import com.melnetix.commons.license.bean.response.ResponseFactory;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Stand-in for the license server, which cannot be had. It listens on 127.0.0.1 and serves the
 * endpoints the SDK calls, {licensePath}/remote/license/getToken, preValidate, validate,
 * heartbeat, fixedPeriodValidate, removeNode and checkHearth, built as LicenseApiEndpoint builds
 * them. License requests are POSTed forms (any other method gets 405), answered with a serialized
 * Response: PARAM_ERROR without timestamp or sign, SIGN_ERROR when the sign is not the SDK's
 * signature of the timestamp, else LICENSE_NOT_FOUND naming the request's productKey and
 * licenseId. It refuses every license. checkHearth answers "UP", so the server counts as
 * reachable.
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
        String form;
        try (InputStream in = exchange.getRequestBody()) {
            form = IOUtils.toString(in, StandardCharsets.UTF_8);
        }
        byte[] body;
        if (endpoint == LicenseApiEndpoint.CHECK_HEALTH) {
            body = "UP".getBytes(StandardCharsets.UTF_8);
        } else if (!"POST".equals(exchange.getRequestMethod())) {
            LOGGER.info(endpoint.getDescription() + " " + endpoint.getUri() + ": "
                    + exchange.getRequestMethod() + " refused, 405");
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        } else {
            Response response = decide(parseForm(form));
            LOGGER.info(endpoint.getDescription() + " " + endpoint.getUri() + ": refused, " + response.getCode()
                    + " " + response.getMessage());
            body = SerializableUtils.serialize(response);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The form as HttpUtils.postFormObject sends it; a malformed one gives an empty map.
     */
    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> fields = new HashMap<>();
        try {
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        } catch (IllegalArgumentException e) {
            fields.clear();
        }
        return fields;
    }

    /**
     * The sign must be the SDK's signature of the timestamp; a well-signed request is refused
     * all the same, since no node is licensed here.
     */
    private static Response decide(Map<String, String> form) {
        String timestamp = form.get("timestamp");
        String sign = form.get("sign");
        if (timestamp == null || sign == null) {
            return ResponseFactory.genErrorCodeResult(ResultCodeEnum.PARAM_ERROR, "timestamp and sign must be set");
        }
        if (!sign.equals(AESUtil.encrypt(timestamp, ProductConstants.ENCODED_PRODUCT_TAG))) {
            return ResponseFactory.genErrorCodeResult(ResultCodeEnum.SIGN_ERROR, "the sign does not match the timestamp");
        }
        return ResponseFactory.genErrorCodeResult(ResultCodeEnum.LICENSE_NOT_FOUND, "the node is not licensed: product "
                + form.get("productKey") + ", license " + form.get("licenseId"));
    }

    public static void main(String[] args) throws IOException {
        LicenseServerStub stub = new LicenseServerStub(Integer.parseInt(args[0]));
        stub.start();
        LOGGER.info("License server stand-in on 127.0.0.1:" + stub.getPort() + ", refusing every license");
    }
}
