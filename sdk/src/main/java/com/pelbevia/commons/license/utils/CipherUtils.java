/*
 * Passes text and a password straight to AESUtil for encryption and decryption; ProductKeyCipher
 * calls it after deriving a key.
 */
package com.pelbevia.commons.license.utils;

import com.pelbevia.commons.license.utils.cipher.AESUtil;

public class CipherUtils {

    public static String encrypt(String content, String passwd) {
        return AESUtil.encrypt(content, passwd);
    }

    public static String decrypt(String encryptStr, String passwd) {
        return AESUtil.decrypt(encryptStr, passwd);
    }
}
