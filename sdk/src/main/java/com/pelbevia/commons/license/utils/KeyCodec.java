package com.pelbevia.commons.license.utils;

import com.pelbevia.commons.license.utils.e.FileAesProguard1;
import com.pelbevia.commons.license.utils.e.FileAesProguard2;

/**
 * Turns the bit strings kept in the sources into text, and builds AES passwords from a prefix.
 */
public class KeyCodec {

    /**
     * Decodes with FileAesProguard2, the decoder the license file key already goes through.
     */
    public static String decodeBits(String bits) {
        return FileAesProguard2.getBinaryKey(bits);
    }

    /**
     * The prefix followed by the license file key, in the same way FileAESUtil builds its own
     * password.
     */
    public static String toKey(String prefix) {
        return prefix + FileAesProguard2.getBinaryKey(FileAesProguard1.BINARY_KEY);
    }
}
