/*
 * Creates EC key pairs on the secp256r1 curve, turns keys into strings and back, and signs and
 * verifies text with SHA256withECDSA. Keys travel as the bytes from getEncoded (X.509 for public
 * keys, PKCS#8 for private keys), passed through MultiJDKBase64Util.encode and read back with its
 * decode. The string-taking sign and verify overloads first rebuild the key through
 * stringToPrivateKey or stringToPublicKey. Checked security exceptions and failed null or empty
 * checks both surface as an unchecked RuntimeException. A signature from sign passes verify when
 * both sides use the matching key pair and the same default charset.
 */
package com.pelbevia.commons.license.utils.cipher;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ECDSAUtil {

    private static final Logger LOGGER = Logger.getLogger(ECDSAUtil.class.getName());

    /**
     * 产生密钥對的对象
     *
     * @return 生成密钥對象
     */
    public static KeyPair generateKey() {

        // 声明KeyPairGenerator对象
        KeyPairGenerator keygen;
        try {
            // EC with the secp256r1 parameter gives a 256-bit curve key. Both lookup and
            // initialization failures become RuntimeException.
            keygen = KeyPairGenerator.getInstance("EC");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        ECGenParameterSpec ecSpec = new ECGenParameterSpec("secp256r1");
        try {
            keygen.initialize(ecSpec);
        } catch (InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        }

        // 生成密钥對象
        KeyPair keys = keygen.generateKeyPair();
        // The returned pair holds exactly the two keys the generator produced.
        PublicKey publicKey = keys.getPublic();
        PrivateKey privateKey = keys.getPrivate();
        // 生成密钥对
        return new KeyPair(publicKey, privateKey);
    }

    /**
     * @param keyPair KeyPair
     * @return String
     */
    public static String publicKeyToString(KeyPair keyPair) {
        if (keyPair == null) {
            throw new RuntimeException("keyPair is null");
        }
        // A null pair is rejected before its public key is read. A pair holding a null public key
        // is rejected by the overload below.
        return publicKeyToString(keyPair.getPublic());
    }

    /**
     * @param publicKey 公钥
     * @return 获取公钥字符串
     */
    public static String publicKeyToString(PublicKey publicKey) {
        if (publicKey == null) {
            throw new RuntimeException("publicKey is null");
        }
        // getEncoded gives the X.509 SubjectPublicKeyInfo bytes that stringToPublicKey expects
        // back.
        return MultiJDKBase64Util.encode(publicKey.getEncoded());
    }

    /**
     * @param keyPair KeyPair
     * @return String 获取私钥字符串
     */
    public static String privateKeyToString(KeyPair keyPair) {
        if (keyPair == null) {
            throw new RuntimeException("keyPair is null");
        }
        return privateKeyToString(keyPair.getPrivate());
    }

    /**
     * @param privateKey PrivateKey
     * @return String 获取私钥字符串
     */
    public static String privateKeyToString(PrivateKey privateKey) {
        if (privateKey == null) {
            throw new RuntimeException("privateKey is null");
        }
        // These are PKCS#8 bytes, the format stringToPrivateKey reads.
        return MultiJDKBase64Util.encode(privateKey.getEncoded());
    }


    /**
     * 生成公钥对象
     *
     * @param publicKeyStr 公钥字符串
     * @return PublicKey
     */
    public static PublicKey stringToPublicKey(String publicKeyStr) {

        // The supplier builds the message only when FINE logging is enabled.
        LOGGER.log(Level.FINE, () -> "publicKeyStr: " + publicKeyStr);
        if (publicKeyStr == null || publicKeyStr.isEmpty()) {
            throw new RuntimeException("stringToPublicKey param of publicKeyStr is null");
        }
        // 将字符串转换为byte数组
        byte[] bytesKey = MultiJDKBase64Util.decode(publicKeyStr);
        KeyFactory keyFactory;
        try {
            keyFactory = KeyFactory.getInstance("EC");
            // Decoded bytes that are not a valid X.509 EC key raise InvalidKeySpecException, which
            // is rethrown as RuntimeException.
            return keyFactory.generatePublic(new X509EncodedKeySpec(bytesKey));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 生成私钥对象
     *
     * @param privateKeyStr 私钥字符串
     * @return PrivateKey
     */
    public static PrivateKey stringToPrivateKey(String privateKeyStr) {
        // the private key itself is never written to the log
        LOGGER.log(Level.FINE, "converting privateKeyStr");
        if (privateKeyStr == null || privateKeyStr.isEmpty()) {
            throw new RuntimeException("stringToPrivateKey param of privateKeyStr is null");
        }
        // 将字符串转换为byte数组
        byte[] privKey = MultiJDKBase64Util.decode(privateKeyStr);

        KeyFactory keyFactory;
        try {
            keyFactory = KeyFactory.getInstance("EC");
            // Decoded bytes that are not a valid PKCS#8 EC key raise InvalidKeySpecException,
            // which is rethrown as RuntimeException.
            return keyFactory.generatePrivate(new PKCS8EncodedKeySpec(privKey));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @param dataStr       待签名字符串
     * @param privateKeyStr 私钥
     * @return sign
     */
    public static String sign(String dataStr, String privateKeyStr) {
        // Parses the key string on every call. Callers signing many times can parse once and use
        // the PrivateKey overload.
        return sign(dataStr, stringToPrivateKey(privateKeyStr));
    }

    /**
     * @param dataStr    待签名字符串
     * @param privateKey 私钥
     * @return sign
     */
    public static String sign(String dataStr, PrivateKey privateKey) {

        LOGGER.log(Level.FINE, () -> "data: " + dataStr);
        if (dataStr == null || dataStr.isEmpty()) {
            throw new RuntimeException("sign param of data is null");
        }
        try {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(privateKey);
            // getBytes() uses the platform default charset, so non-ASCII text must be signed and
            // verified under the same default for the bytes to match.
            signature.update(dataStr.getBytes());
            // ECDSA signing is randomized, so signing the same text twice normally gives different
            // signatures, and each of them verifies.
            byte[] signatureBytes = signature.sign();
            return MultiJDKBase64Util.encode(signatureBytes);
        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @param dataStr      待验签字符串
     * @param signStr      签名
     * @param publicKeyStr 公钥
     * @return boolean
     */
    // verify signatureStr
    public static boolean verify(String dataStr, String signStr, String publicKeyStr) {
        // Parses the public key string on every call before delegating.
        return verify(dataStr, signStr, stringToPublicKey(publicKeyStr));
    }

    /**
     * @param dataStr   待验签字符串
     * @param signStr   签名
     * @param publicKey 公钥
     * @return boolean
     */
    // verify signatureStr
    public static boolean verify(String dataStr, String signStr, PublicKey publicKey) {
        LOGGER.log(Level.FINE, () -> "data: " + dataStr + ", signStr: " + signStr);

        // The data is checked before the signature, so when both are empty the message names the
        // data.
        if (dataStr == null || dataStr.isEmpty()) {
            throw new RuntimeException("verify param of data is null");
        } else if (signStr == null || signStr.isEmpty()) {
            throw new RuntimeException("verify param of signStr is null");
        } else {
            try {
                Signature signature = Signature.getInstance("SHA256withECDSA");
                signature.initVerify(publicKey);
                signature.update(dataStr.getBytes());
                // Returns false for a well-formed signature that does not match. Bytes that do not
                // decode as an ECDSA signature make verify throw SignatureException, which becomes
                // RuntimeException.
                return signature.verify(MultiJDKBase64Util.decode(signStr));
            } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
