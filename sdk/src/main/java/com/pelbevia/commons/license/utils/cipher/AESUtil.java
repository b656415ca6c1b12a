/*
 * Symmetric AES encryption of text. encrypt turns UTF-8 text into Base64 ciphertext, and decrypt
 * reverses it. Both go through crypt, which derives the key from the secret string and chooses the
 * input and output conversions by mode.
 */
package com.pelbevia.commons.license.utils.cipher;

import java.security.MessageDigest;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    private static final Logger logger = Logger.getLogger(AESUtil.class.getName());

    public static String encrypt(String cleartext, String secretKey) {
        return crypt(cleartext, secretKey, Cipher.ENCRYPT_MODE);
    }

    public static String decrypt(String ciphertext, String secretKey) {
        return crypt(ciphertext, secretKey, Cipher.DECRYPT_MODE);
    }

    private static String crypt(String data, String secretKey, int mode) {
        byte[] content = null;
        // The mode decides the conversions: encryption reads UTF-8 bytes and writes Base64, while
        // decryption reads Base64 and writes UTF-8 text.
        boolean isEncrypt = mode == Cipher.ENCRYPT_MODE;
        try {
            if (isEncrypt) {
                content = data.getBytes("UTF-8");
            } else {
                content = MultiJDKBase64Util.decode(data);
            }
            MessageDigest sha = MessageDigest.getInstance("MD5");
            // The key is the MD5 digest of the secret's UTF-8 bytes, which is always 16 bytes, so
            // AES-128 is used whatever the secret's length; both directions must be given the same
            // secret.
            SecretKeySpec key = new SecretKeySpec(sha.digest(secretKey.getBytes("UTF-8")), "AES");
            // Plain "AES" leaves the cipher mode and padding to the provider's default.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(mode, key);
            byte[] result = cipher.doFinal(content);
            if (isEncrypt) {
                return MultiJDKBase64Util.encode(result);
            } else {
                return new String(result, "UTF-8");
            }
        } catch (Exception e) {
            // Any failure, including a null argument, is logged at WARNING and rethrown unchecked
            // with the original cause attached.
            logger.log(Level.WARNING, "deAes failed {" +
                    "mode:" + mode +
                    "}," +
                    "\tcase by:" + e.getMessage(), e);
            throw new RuntimeException("deAes failed", e);
        }
    }

}
