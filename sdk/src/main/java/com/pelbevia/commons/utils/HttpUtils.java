/*
 * HTTP and HTTPS client for license server calls. postFormObject posts a URL-encoded form and
 * turns the answer into an object through SerializableUtils, using the client's white list.
 * getString reads the body as UTF-8 text. Both go through open, which sets up TLS for https URLs
 * and applies this instance's timeouts. Both disconnect in finally. Timeouts changed through the
 * setters only affect connections opened after the change.
 */
package com.pelbevia.commons.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * HTTP client of the license server. Answers to form posts are Java-serialized objects, read
 * through the white list given to getInstance. An unreachable server is an IOException.
 */
public class HttpUtils {

    /**
     * The reference given to getInstance, handed to SerializableUtils.deserialize on every
     * postFormObject call.
     */
    private final List whiteList;

    /**
     * Milliseconds.
     */
    private int connectTimeout = 5000;

    /**
     * Also in milliseconds; HttpURLConnection treats 0 as waiting without limit.
     */
    private int readTimeout = 10000;

    private HttpUtils(List whiteList) {
        this.whiteList = whiteList;
    }

    /**
     * Each call gives a client of its own, so its timeouts are not shared.
     */
    public static HttpUtils getInstance(List whiteList) {
        return new HttpUtils(whiteList);
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Posts the form URL-encoded as UTF-8 and reads the answer as a serialized object.
     */
    public Object postFormObject(String url, Map<String, String> form, KeyManager[] km, TrustManager[] tm)
            throws IOException, ClassNotFoundException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            // The separator is added only after the first pair: {a=1, b="x y"} gives "a=1&b=x+y",
            // in the map's iteration order. A null key or value makes URLEncoder throw
            // NullPointerException before any connection is opened.
            body.append(body.length() == 0 ? "" : "&")
                    .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = open(url, km, tm);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The output stream is closed before getInputStream is called, which completes the
            // request body. getInputStream then throws IOException for an error status or an
            // unreachable server.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return SerializableUtils.deserialize(in, whiteList);
            }
        } finally {
            // Runs even when deserialization throws ClassNotFoundException, so the connection is
            // always released.
            connection.disconnect();
        }
    }

    public String getString(String url) throws IOException {
        // Null managers make an https URL use the JVM's default TLS key and trust material.
        return getString(url, null, null);
    }

    public String getString(String url, KeyManager[] km, TrustManager[] tm) throws IOException {
        HttpURLConnection connection = open(url, km, tm);
        // The resource is opened inside the try, so a failure to connect still reaches finally and
        // disconnects.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // All bytes are gathered before decoding, so a multi-byte UTF-8 character split across
            // two reads stays intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * An https URL uses the given key and trust managers; null ones fall back to the JVM
     * defaults.
     */
    private HttpURLConnection open(String url, KeyManager[] km, TrustManager[] tm) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection instanceof HttpsURLConnection) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key or trust managers make SSLContext.init use its defaults; the null
                // SecureRandom also selects the default source.
                sslContext.init(km, tm, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
            } catch (GeneralSecurityException e) {
                // Security setup errors are rethrown as IOException, so callers only have I/O
                // failures to handle.
                throw new IOException("SSL setup failed: " + e.getMessage(), e);
            }
        }
        // Timeouts can be set here because openConnection does not connect yet; the first stream
        // request does.
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        return connection;
    }
}
