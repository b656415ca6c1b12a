package com.pelbevia.stubs;

import com.pelbevia.example.HostProductExample;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J18: the example host product, run against the stand-in and a missing license file, is refused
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
        stub.stop();

        log.flush();
        String text = out.toString("UTF-8");
        assertEquals(3, text.split("Node not licensed", -1).length - 1, text);
        assertEquals(3, text.split("listener: no license, code 512", -1).length - 1);
        assertTrue(text.contains("License file not found"));
        assertTrue(text.contains("DemoProduct: check params failed"));
        assertEquals(4, text.split("the SDK decided to stop it", -1).length - 1);
        assertEquals(2, text.split("DemoProduct license: null\nDemoProduct may start 8 of its 8 threads", -1).length - 1);
    }
}
