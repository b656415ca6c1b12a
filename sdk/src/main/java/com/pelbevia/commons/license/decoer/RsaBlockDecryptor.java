/*
 * Decrypts Base64 RSA text with the public key from LicenseDecoder.keyData. It uses the project's
 * RSACipher helper instead of the JCE Cipher and works in 128-byte blocks for the 1024-bit key.
 * The joined output is cut at its first zero byte and decoded with the given encoding.
 */
package com.pelbevia.commons.license.decoer;

import com.pelbevia.commons.cipher.helper.RSACipher;
import com.pelbevia.commons.license.utils.cipher.MultiJDKBase64Util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

class RsaBlockDecryptor {
    private final String encoding;
    private final int keyBits;

    /**
     * Offsets advance as index * blockSize, so 256 bytes with blockSize 128 give calls at 0 and
     * 128, and then the loop stops.
     */
    private static byte[] doFinalBlocks(byte[] data, RSACipher rsaCipher, int blockSize) {
        int dataLen = data.length;
        int offset = 0;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        for (int index = 0; dataLen - offset > 0; offset = index * blockSize) {
            byte[] result = rsaCipher.doFinal(data, offset, blockSize);
            buffer.write(result, 0, result.length);
            ++index;
        }
        return buffer.toByteArray();
    }

    private static byte[] copyLeading(byte[] data, int size) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        for (int i = 0; i < size; i++) {
            output.write(data[i]);
        }
        return output.toByteArray();
    }

    /**
     * keyLen is ignored, and blocks are always sized for a 1024-bit key.
     */
    RsaBlockDecryptor(int keyLen, String encoding) {
        this.keyBits = 1024;
        this.encoding = encoding;
    }

    final String decryptRsaText(String encodeText) throws UnsupportedEncodingException,
            NoSuchAlgorithmException,
            InvalidKeySpecException {

        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(LicenseDecoder.keyData));
        byte[] encodeBytes = MultiJDKBase64Util.decode(encodeText);
        int blockSize = this.keyBits / 8;
        RSACipher cipher = new RSACipher();
        cipher.init((RSAPublicKey) publicKey, 2); // Cipher.DECRYPT_MODE
        byte[] decodedBytes = doFinalBlocks(encodeBytes, cipher, blockSize);
        // length of the text up to the first zero byte
        int len;
        // Bytes [72, 105, 0, 0] give len 2, so the text comes from [72, 105]. A leading zero gives
        // len 0, and then the whole array is kept.
        for (len = 0; len < decodedBytes.length && decodedBytes[len] != 0; ++len) {
        }

        byte[] clearBytes;
        if (len > 0) {
            clearBytes = copyLeading(decodedBytes, len);
        } else {
            clearBytes = decodedBytes;
        }

        return new String(clearBytes, this.encoding);
    }
}
