package com.pelbevia.stubs;

import com.pelbevia.commons.license.utils.cipher.MultiJDKBase64Util;
import com.pelbevia.example.HostProductExample;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The example host product, run against the stand-in and a missing license file, is refused
 * by both checks.
 */
class HostProductExampleTest {

    @Test
    void bothChecksAreRefused(@TempDir Path dir) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamHandler log = new StreamHandler(out, new Formatter() {
            @Override
            public String format(LogRecord record) {
                return record.getMessage() + "\n";
            }
        });
        Logger.getLogger("com.pelbevia").addHandler(log);
        LicenseServerStub stub = new LicenseServerStub(0);
        stub.start();
        HostProductExample.main(new String[] {String.valueOf(stub.getPort()), dir.resolve("license.dat").toString()});

        log.flush();
        String text = out.toString("UTF-8");
        // The listener joins when registering has run the first token request.
        assertEquals(4, text.split("Node not licensed", -1).length - 1, text);
        assertEquals(3, text.split("listener: no license, code 512", -1).length - 1);
        assertTrue(text.contains("License file not found"));
        assertTrue(text.contains("DemoProduct: check params failed"));
        assertEquals(5, text.split("the SDK decided to stop it", -1).length - 1);
        assertEquals(2, text.split("DemoProduct license: null\nDemoProduct may start 8 of its 8 threads", -1).length - 1);

        // A 1024-bit key cannot carry the token request (518): the listener, a DefaultHandler,
        // prints that notice with the SDK's config beside the SDK's own.
        out.reset();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        String shortKey = MultiJDKBase64Util.encode(generator.generateKeyPair().getPublic().getEncoded());
        HostProductExample.main(new String[] {String.valueOf(stub.getPort()), dir.resolve("license.dat").toString(), shortKey});
        stub.stop();
        log.flush();
        assertEquals(3, out.toString("UTF-8").split(Pattern.quote("Current value: " + shortKey), -1).length - 1);
    }
}
