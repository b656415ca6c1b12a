/*
 * Tests local file-type validation driven by system properties. setUp turns on sync mode, selects
 * type file, and sets the product key and edition. It also replaces process exit with a hook that
 * counts calls and releases a latch. Each test points the license at a different source holding
 * text that cannot be decoded, then checks the exception, the exit count and the log. tearDown
 * exits the provider, detaches the recorder and removes every server.pelbevia. property, so
 * settings do not leak between tests.
 */
package com.pelbevia.commons.license;

import com.pelbevia.commons.LogRecorder;
import com.pelbevia.commons.license.tasks.AsyncValidateTask;
import com.pelbevia.commons.license.tasks.LicenseTaskManager;
import com.pelbevia.commons.utils.SystemExitUtil;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The local license check reads the license from each source and refuses it, since no
 * license can be decoded without the vendor's key.
 */
class LocalLicenseValidateTest {

    private static final String NOT_FOUND_NOTICE = "License file not found";

    private final AtomicInteger exits = new AtomicInteger();
    /**
     * A count of one, released by the first exit. This lets the async test wait for the task
     * thread to refuse.
     */
    private final CountDownLatch exited = new CountDownLatch(1);
    private String productKey;
    private LogRecorder log;

    @BeforeEach
    void setUp() {
        productKey = LicenseSDKProvider.encryptProductVersion("Prod", "Std", "7.1");
        // Sync mode makes validate check in the caller's thread and throw there. The async test
        // clears this property to get the scheduled path.
        System.setProperty("server.pelbevia.license.isSync", "true");
        System.setProperty("server.pelbevia.license.type", "file");
        System.setProperty("server.pelbevia.license.productKey", productKey);
        System.setProperty("server.pelbevia.license.melneTixEdition", "Std");
        SystemExitUtil.setHook(() -> {
            exits.incrementAndGet();
            exited.countDown();
        });
        log = LogRecorder.attach();
    }

    @AfterEach
    void tearDown() {
        LicenseSDKProvider.exit();
        log.close();
        System.getProperties().keySet().removeIf(key -> key.toString().startsWith("server.pelbevia."));
    }

    private void assertRefusedWithNotice(String filePath) {
        System.setProperty("server.pelbevia.license.filePath", filePath);
        // The message is the same for every file source, so the extra log assertions in each test
        // are what tell the sources apart.
        RuntimeException e = assertThrows(RuntimeException.class, () -> LicenseSDKProvider.validate(productKey, true));
        assertEquals("check params failed", e.getMessage());
        assertEquals(1, exits.get());
        assertTrue(log.text().contains(NOT_FOUND_NOTICE), log.text());
    }

    @Test
    void fileOnPathIsRefused(@TempDir Path dir) throws Exception {
        Path file = Files.write(dir.resolve("my.lic"), "garbage".getBytes(StandardCharsets.UTF_8));
        // A file that exists and has content still logs "is not exist or empty" once it cannot be
        // decoded.
        assertRefusedWithNotice(file.toString());
        assertTrue(log.text().contains("License file [" + file.toAbsolutePath() + "] is not exist or empty"));
    }

    @Test
    void licenseDatInDirectoryIsRefused(@TempDir Path dir) throws Exception {
        Files.write(dir.resolve("license.dat"), "garbage".getBytes(StandardCharsets.UTF_8));
        // A directory path resolves to license.dat inside it, as the logged absolute path shows.
        assertRefusedWithNotice(dir.toString());
        assertTrue(log.text().contains("License file [" + dir.resolve("license.dat").toAbsolutePath() + "] is not exist or empty"));
    }

    @Test
    void classpathLicenseIsRefused() {
        assertRefusedWithNotice("classpath:garbage-license.dat");
        // A classpath: path reads a resource from the test classpath, and its failure logs a
        // decrypt notice as well.
        assertTrue(log.text().contains("Failed to decrypt license.dat"));
    }

    @Test
    void missingFileIsRefused(@TempDir Path dir) {
        // A path that does not exist logs "can not be read" rather than "empty".
        assertRefusedWithNotice(dir.resolve("none.dat").toString());
        assertTrue(log.text().contains("is not exist or can not be read"));
    }

    @Test
    void licenseDatInWorkingDirectoryIsTheDefault() throws Exception {
        // Without filePath, the default is license.dat in the working directory, logged as
        // "./license.dat". That is why the expected path inserts "." and the separator before the
        // file name.
        File defaultFile = new File("license.dat");
        Files.write(defaultFile.toPath(), "garbage".getBytes(StandardCharsets.UTF_8));
        try {
            System.clearProperty("server.pelbevia.license.filePath");
            assertThrows(RuntimeException.class, () -> LicenseSDKProvider.validate(productKey, true));
            assertTrue(log.text().contains("License file [" + defaultFile.getAbsolutePath().replace("license.dat", "." + File.separator + "license.dat") + "] is not exist or empty"), log.text());
        } finally {
            // Deleted in finally, so the working directory is left as it was even when an
            // assertion fails.
            Files.delete(defaultFile.toPath());
        }
    }

    @Test
    void contentIsRefused() {
        System.setProperty("server.pelbevia.license.fileContent", "garbage");
        // An empty filePath makes fileContent the source. Undecodable content fails as
        // IllegalArgumentException, and exits are only checked to be above zero.
        System.setProperty("server.pelbevia.license.filePath", "");
        RuntimeException e = assertThrows(IllegalArgumentException.class, () -> LicenseSDKProvider.validate(productKey, true));
        assertEquals("fileContent is not a valid license file", e.getMessage());
        assertTrue(exits.get() > 0);
    }

    @Test
    void noPathAndNoContentIsAnError() {
        // Null path and no fileContent give a config that validate refuses with
        // IllegalArgumentException before reading anything.
        LicenseConfig cfg = LicenseSDKProvider.genLocalConfig(null, null, "Std", null);
        cfg.setProductKey(productKey);
        LicenseSDKProvider.config(cfg);
        RuntimeException e = assertThrows(IllegalArgumentException.class, () -> LicenseSDKProvider.validate(productKey, true));
        assertEquals("filePath and fileContent can not be empty at the same time", e.getMessage());
        assertEquals(1, exits.get());
    }

    @Test
    void asyncValidationRefusesOnTheTaskThread(@TempDir Path dir) throws Exception {
        System.clearProperty("server.pelbevia.license.isSync");
        System.setProperty("server.pelbevia.license.filePath", dir.resolve("none.dat").toString());
        // Without isSync, validate returns at once and leaves a task scheduled, so nothing has
        // exited yet.
        LicenseSDKProvider.validate(productKey, true);
        assertEquals(0, exits.get());
        assertTrue(LicenseTaskManager.getInstance().isAnyRunning());

        // the task validate started waits 60 s before it runs; the same task without the delay
        AsyncValidateTask task = LicenseTaskManager.getInstance().createAsyncValidateTask(LicenseProvider.getInstance(productKey));
        task.setInitialDelay(0);
        task.startOnce();
        // await returns false after 10 seconds, which fails the test if the task thread never
        // reaches exit.
        assertTrue(exited.await(10, TimeUnit.SECONDS));
        assertTrue(log.text().contains(NOT_FOUND_NOTICE));
        // exit stops the scheduled tasks, including the one still waiting its delay, so none are
        // left running.
        LicenseSDKProvider.exit();
        assertFalse(LicenseTaskManager.getInstance().isAnyRunning());
    }
}
