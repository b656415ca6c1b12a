/*
 * Encrypts strings with an RSA public key. Callers first build a cipher with createEncryptCipher,
 * which decodes a Base64 X.509 public key and initializes RSA with PKCS#1 v1.5 padding for
 * encryption. They then pass it to encrypt, which encrypts the UTF-8 bytes and returns Base64
 * text. Both methods report any failure as InvalidKeyException and drop the underlying exception.
 */
package com.pelbevia.commons.license.utils;

import com.pelbevia.commons.license.utils.cipher.MultiJDKBase64Util;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.logging.Logger;

import javax.crypto.Cipher;

public class RsaCipher {

    private static final Logger logger = Logger.getLogger(RsaCipher.class.getName());

    /**
     * 根据公钥创建Cipher
     * @param publicKeyStr 公钥Base64字符串
     * @return {@link Cipher}
     */
    public static Cipher createEncryptCipher(String publicKeyStr) throws InvalidKeyException{
        // Bad Base64, a key that is not an X.509 RSA key, or a missing algorithm all end in the
        // same message naming publicKey.
        try {
            byte[] publicKeyBytes = MultiJDKBase64Util.decode(publicKeyStr);
            X509EncodedKeySpec spec = new X509EncodedKeySpec(publicKeyBytes);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PublicKey publicKey = kf.generatePublic(spec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher;
        } catch (Exception e) {
            String filedName = "publicKey";
            String msg = filedName + " is invalidKey,please check the param of [ " + filedName + " ] !";
            throw new InvalidKeyException(msg);
        }

    }

    /**
     * 加密字符串
     * @param originData 原始字符串
     * @param cipher 加密Cipher
     * @return Base64编码后的加密字符串
     */
    public static String encrypt(String originData, Cipher cipher) throws InvalidKeyException{

        try {
            // With PKCS#1 padding a single doFinal accepts at most the key size in bytes minus 11,
            // so 245 bytes for a 2048-bit key. Longer input fails and surfaces as
            // InvalidKeyException.
            byte[] encryptedData = cipher.doFinal(originData.getBytes(StandardCharsets.UTF_8));
            return MultiJDKBase64Util.encode(encryptedData);
        } catch (Exception e) {
            String filedName = "publicKey";
            String msg = filedName + " is invalidKey,please check [" + EnvConfigEnum.LICENSE_PUBLIC_KEY + "] !";
            throw new InvalidKeyException(msg);
        }
    }
}
