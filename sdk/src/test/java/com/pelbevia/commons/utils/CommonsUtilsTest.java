/*
 * Exercises four shared helpers. CSVUtil writes, exports, reads back and updates files.
 * SerializableUtils deserializes only classes on a given white list. Retry repeats a call only on
 * IOException. SystemExitUtil sends exit to a hook only when fail-fast.
 */
package com.pelbevia.commons.utils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * CSV files, white-listed deserialization, retries and the exit hook.
 */
class CommonsUtilsTest {

    /**
     * These header titles also serve as the map keys that getRows returns.
     */
    private static final String[] TITLES = {"name", "count"};

    @Test
    void csvIsWrittenExportedReadAndUpdated(@TempDir Path dir) throws Exception {
        byte[] bytes = CSVUtil.writeDataAfterToBytes(TITLES, Arrays.asList("\u00e9,1", "b,"));
        // The output starts with a UTF-8 byte order mark, and every line, the last included, ends
        // in CRLF. Rows are written as given, so "b," keeps its empty second cell.
        assertEquals("\uFEFFname,count\r\n\u00e9,1\r\nb,\r\n", new String(bytes, StandardCharsets.UTF_8));

        assertTrue(CSVUtil.exportCSV(TITLES, Arrays.asList("\u00e9,1", "b,"), dir.toString()));
        File[] exported = dir.toFile().listFiles();
        // The file name is chosen by exportCSV, so the test finds the file by listing the
        // otherwise empty temp directory.
        assertEquals(1, exported.length);
        List rows = CSVUtil.getRows(exported[0].getPath(), TITLES);
        Map<String, String> first = new HashMap<String, String>();
        first.put("name", "\u00e9");
        first.put("count", "1");
        assertEquals(first, rows.get(0));
        // The header line is skipped, so the two data rows give two maps. The BOM does not end up
        // in the "name" key.
        assertEquals(2, rows.size());

        Path updated = dir.resolve("updated.csv");
        Map<String, String> change = new HashMap<String, String>();
        change.put("count", "5");
        change.put("price", "9");
        // Key 2 picks the row "b,". The "price" change is ignored because it is not among the
        // titles, so only count becomes 5.
        CSVUtil.updateCSV(TITLES, exported[0].getPath(), updated.toString(), Collections.singletonMap(2, change));
        // readAllLines keeps the BOM on the first line.
        assertEquals(Arrays.asList("\uFEFFname,count", "\u00e9,1", "b,5"), Files.readAllLines(updated, StandardCharsets.UTF_8));
        // A directory that does not exist makes exportCSV return false instead of creating the
        // directory or throwing.
        assertFalse(CSVUtil.exportCSV(TITLES, Arrays.asList("a,1"), dir.resolve("missing").toString()));
    }

    @Test
    void deserializationKeepsToItsWhiteList() throws Exception {
        byte[] data = SerializableUtils.serialize(new ArrayList<String>(Arrays.asList("x")));
        assertEquals(Arrays.asList("x"), SerializableUtils.deserialize(data, Arrays.asList(ArrayList.class.getName())));
        // The list names only HashMap, so the ArrayList in the stream is rejected with
        // InvalidClassException.
        assertThrows(InvalidClassException.class, () -> SerializableUtils.deserialize(data, Arrays.asList(HashMap.class.getName())));
    }

    @Test
    void retryRepeatsIOExceptionsUpToItsLimit() throws Exception {
        // The counter is a one-element array because the lambdas can only capture effectively
        // final variables.
        final int[] calls = {0};
        Retry<String, String> retry = new Retry<String, String>();
        // A tiny sleep keeps the retries from slowing the test.
        retry.setRetrySleep(1);
        // The call fails on attempts 1 and 2 and succeeds on attempt 3, so doRetry returns "ok".
        assertEquals("ok", retry.doRetry("x", t -> {
            if (++calls[0] < 3) {
                throw new IOException("again");
            }
            return "ok";
        }));
        calls[0] = 0;
        assertThrows(IOException.class, () -> retry.doRetry("x", t -> {
            calls[0]++;
            throw new IOException("always");
        }));
        // An IOException on every attempt ends after 3 calls, and the last exception is rethrown.
        assertEquals(3, calls[0]);
        calls[0] = 0;
        assertThrows(IllegalStateException.class, () -> retry.doRetry("x", t -> {
            calls[0]++;
            throw new IllegalStateException("no retry");
        }));
        // Any exception other than IOException is rethrown at once, after a single call.
        assertEquals(1, calls[0]);
    }

    @Test
    void exitGoesToTheHookOnlyWhenFailFast() {
        final int[] exits = {0};
        SystemExitUtil.setHook(() -> exits[0]++);
        // With fail-fast false the hook is not reached.
        SystemExitUtil.exit(false);
        assertEquals(0, exits[0]);
        // The no-argument exit reaches the hook exactly once, and the test keeps running to check
        // the count.
        SystemExitUtil.exit();
        assertEquals(1, exits[0]);
    }
}
