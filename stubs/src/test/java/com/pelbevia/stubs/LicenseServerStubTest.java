package com.pelbevia.stubs;

import com.pelbevia.commons.license.LicenseSDKProvider;
import com.pelbevia.commons.license.remote.LicenseApiEndpoint;
import com.pelbevia.commons.license.remote.RemoteCallService;
import com.pelbevia.commons.license.utils.cipher.MultiJDKBase64Util;
import com.pelbevia.commons.utils.HttpUtils;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;
import com.melnetix.commons.license.bean.response.Response;

import org.junit.jupiter.api.Test;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ServerSocket;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Started on the port given to it, the stand-in serves every endpoint, checks the form and
 * refuses every license.
 */
class LicenseServerStubTest {

    @Test
    void checksTheFormAndRefusesEveryLicense() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        LicenseServerStub.main(new String[] {String.valueOf(port)});
        String host = "127.0.0.1:" + port;

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        LicenseConfig config = LicenseSDKProvider.genRemoteConfig(null, "7.1", host, "Std",
                MultiJDKBase64Util.encode(generator.generateKeyPair().getPublic().getEncoded()));
        config.setProductInfo("Prod_7.1_Std");
        RemoteCallService sdk = new RemoteCallService();
        sdk.setConfig(config);
        Response token = sdk.getToken();
        assertFalse(token.isResult());
        assertEquals(512, token.getCode());
        assertEquals("the node is not licensed: product Prod_7.1_Std, license " + config.getLicenseId(), token.getMessage());
        assertEquals(512, sdk.startValidate().getCode());

        HttpUtils http = HttpUtils.getInstance(Arrays.asList(Response.class.getName()));
        Map<String, String> form = new HashMap<>();
        form.put("timestamp", "1700000000000");
        form.put("sign", "bm90IHRoZSBzaWdu");
        for (LicenseApiEndpoint endpoint : LicenseApiEndpoint.values()) {
            if (endpoint == LicenseApiEndpoint.CHECK_HEALTH) {
                assertEquals("UP", http.getString(endpoint.buildUrl(host)));
            } else {
                assertEquals(300, ((Response) http.postFormObject(endpoint.buildUrl(host), form, null, null)).getCode());
                IOException e = assertThrows(IOException.class, () -> http.getString(endpoint.buildUrl(host)));
                assertEquals("Server returned HTTP response code: 405 for URL: " + endpoint.buildUrl(host), e.getMessage());
            }
        }
        form.remove("sign");
        assertEquals(402, ((Response) http.postFormObject(LicenseApiEndpoint.GET_TOKEN.buildUrl(host), form, null, null)).getCode());
        assertThrows(FileNotFoundException.class, () -> http.getString("http://" + host + "/tongLic/other"));
    }
}
