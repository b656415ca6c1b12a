/*
 * Test handler that appends each SDK log message, one per line, to a buffer. attach registers it
 * on the com.pelbevia logger and close removes it. A recorder that is never closed keeps
 * collecting messages from later tests.
 */
package com.pelbevia.commons;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Collects what the SDK logs, for tests that look for a notice.
 */
public final class LogRecorder extends Handler {

    private static final Logger SDK_LOGGER = Logger.getLogger("com.pelbevia");

    private final StringBuilder text = new StringBuilder();

    public static LogRecorder attach() {
        LogRecorder recorder = new LogRecorder();
        SDK_LOGGER.addHandler(recorder);
        return recorder;
    }

    @Override
    public synchronized void publish(LogRecord record) {
        // Records the raw message, so parameters are not substituted and tests match the
        // unformatted text.
        text.append(record.getMessage()).append('\n');
    }

    public synchronized String text() {
        return text.toString();
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
        SDK_LOGGER.removeHandler(this);
    }
}
