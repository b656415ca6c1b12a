package com.pelbevia.stubs;

import com.pelbevia.commons.license.remote.LicenseApiEndpoint;
import com.pelbevia.commons.utils.HttpUtils;
import com.melnetix.commons.license.bean.response.Response;

import org.junit.jupiter.api.Test;

import java.io.FileNotFoundException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * J19: started on the port given to it, the stand-in serves every endpoint and refuses every
 * license.
 */
class LicenseServerStubTest {

    @Test
    void servesTheEndpointsAndRefusesEveryLicense() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        LicenseServerStub.main(new String[] {String.valueOf(port)});
        String host = "127.0.0.1:" + port;
        HttpUtils http = HttpUtils.getInstance(Arrays.asList(Response.class.getName()));
        for (LicenseApiEndpoint endpoint : LicenseApiEndpoint.values()) {
            if (endpoint == LicenseApiEndpoint.CHECK_HEALTH) {
                assertEquals("UP", http.getString(endpoint.buildUrl(host)));
            } else {
                Response response = (Response) http.postFormObject(endpoint.buildUrl(host),
                        Collections.singletonMap("licenseId", "L-1"), null, null);
                assertFalse(response.isResult());
                assertEquals(512, response.getCode());
            }
        }
        assertThrows(FileNotFoundException.class, () -> http.getString("http://" + host + "/tongLic/other"));
    }
}
