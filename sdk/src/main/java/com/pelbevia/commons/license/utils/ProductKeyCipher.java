/*
 * Encrypts and decrypts product keys through CipherUtils with a key that KeyCodec.toKey derives
 * from keyPrex; the same keyPrex must be used in both directions.
 */
package com.pelbevia.commons.license.utils;

import java.util.logging.Logger;

public class ProductKeyCipher {
    private final static Logger LOGGER = Logger.getLogger(ProductKeyCipher.class.getName());

    public static String encrypt(String data, String keyPrex) {
        String key = KeyCodec.toKey(keyPrex);
        return CipherUtils.encrypt(data, key);
    }

    public static String decrypt(String data, String keyPrex) {
        // Empty data or a null keyPrex only logs a warning and returns an empty string; an empty
        // keyPrex still goes on to key derivation.
        if (data == null || data.isEmpty()) {
            LOGGER.warning("decrypt productKey [ data ] can not empty, please check!");
            return "";
        }

        if (keyPrex == null) {
            LOGGER.warning("decrypt productKey [ edition ] can not empty, please check!");
            return "";
        }

        try {
            String key = KeyCodec.toKey(keyPrex);
            return CipherUtils.decrypt(data, key);
        } catch (Exception e) {
            LOGGER.warning("decrypt productKey:[" + data + "], keyPrex:[" + keyPrex + "] is failed, please check!");
            throw new RuntimeException("decrypt productKey:[" + data + "], keyPrex:[" + keyPrex + "] is failed, please check!", e);
        }
    }

}
