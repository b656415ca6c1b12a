/*
 * Decrypts Base64 RSA text with the JCE Cipher and the public key in LicenseDecoder.keyData, one
 * block at a time, then decodes the joined plaintext with the stored charset. LicenseDecoder
 * builds it through the three-argument constructor, which fixes the key size at 1024 bits.
 */
package com.pelbevia.commons.license.decoer;

import com.pelbevia.commons.license.utils.cipher.MultiJDKBase64Util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

final class JceRsaDecryptor {
    private final int keyBits;
    private final String charset;

    private JceRsaDecryptor(int keyBits, String encoding) {
        this.keyBits = keyBits;
        this.charset = encoding;
    }

    final String decryptRsaText(String encodeText) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // keyData must already hold an X.509-encoded public key, loaded by LicenseDecoder's static
        // initializer.
        PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(LicenseDecoder.keyData));

        Cipher cipher = Cipher.getInstance("RSA");
        // The "RSA" transformation uses the provider's default mode and padding.
        cipher.init(Cipher.DECRYPT_MODE, publicKey);

        byte[] encodeBytes = MultiJDKBase64Util.decode(encodeText);

        // With 1024 bits each ciphertext block is 128 bytes, so 256 input bytes give two doFinal
        // calls at offsets 0 and 128.
        int keySize = this.keyBits / 8;
        int dataLen = encodeBytes.length;
        int offset = 0;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        for (int index = 0; dataLen - offset > 0; offset = index * keySize) {

            // A shorter last block takes whatever bytes remain; for example, 300 bytes give blocks
            // of 128, 128 and 44.
            int blockSize = dataLen - offset > keySize ? keySize : dataLen - offset;
            byte[] decodeArray = cipher.doFinal(encodeBytes, offset, blockSize);

            buffer.write(decodeArray, 0, decodeArray.length);
            ++index;
        }

        byte[] clearBytes = buffer.toByteArray();
        return new String(clearBytes, this.charset);
    }

    JceRsaDecryptor(int keyLen, String encoding, byte flag) {
        // The key length and flag are ignored, and the key size is always 1024 bits.
        this(1024, encoding);
    }
}
