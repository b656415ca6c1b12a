/*
 * Checks the license cipher helpers by round trips and by their failure cases. AES text made by
 * CipherUtils must decrypt through AESUtil, and ECDSA signatures must verify only for the data
 * that was signed. File content must parse into a map only under the key KeyCodec builds. RSA
 * ciphertext from RsaCipher must open with the standard JCE cipher, and a raw RSA block must open
 * with RSACipher and the public key. Last come the Base64 helpers.
 */
package com.pelbevia.commons.license.utils.cipher;

import com.pelbevia.commons.cipher.convertor.Base64Decoder;
import com.pelbevia.commons.cipher.helper.RSACipher;
import com.pelbevia.commons.license.utils.CipherUtils;
import com.pelbevia.commons.license.utils.KeyCodec;
import com.pelbevia.commons.license.utils.RsaCipher;

import org.junit.jupiter.api.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The crypto utilities.
 */
class CryptoUtilsTest {

    @Test
    void aesRoundTripAndWrongPassword() {
        // The test depends on CipherUtils.encrypt producing text that AESUtil.decrypt accepts with
        // the same password.
        String secret = CipherUtils.encrypt("Prod_7.1_Std", "pass");
        assertEquals("Prod_7.1_Std", AESUtil.decrypt(secret, "pass"));
        // A wrong password must fail with a RuntimeException rather than return garbled text.
        assertThrows(RuntimeException.class, () -> CipherUtils.decrypt(secret, "other"));
    }

    @Test
    void ecdsaSignAndVerify() {
        KeyPair keys = ECDSAUtil.generateKey();
        String publicKey = ECDSAUtil.publicKeyToString(keys);
        String sign = ECDSAUtil.sign("data", ECDSAUtil.privateKeyToString(keys.getPrivate()));
        assertTrue(ECDSAUtil.verify("data", sign, publicKey));
        // Changing one character of the data must make verification return false, not throw.
        assertFalse(ECDSAUtil.verify("dat4", sign, publicKey));
        // This call uses the overload that takes a PrivateKey object, and empty data must throw.
        assertThrows(RuntimeException.class, () -> ECDSAUtil.sign("", keys.getPrivate()));
    }

    @Test
    void fileContentDecryptsWithTheKeyItsCodeBuilds() {
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("name", "Prod");
        expected.put("edition", "Std");
        // The segments split on '|' and each key:value on ':'. The "junk" segment has no colon, so
        // it is dropped and only two entries remain.
        assertEquals(expected, FileAESUtil.decryptFileContent(AESUtil.encrypt("name:Prod|edition:Std|junk", KeyCodec.toKey("config.pk"))));
        // Content encrypted under any other key gives an empty map instead of an exception.
        assertTrue(FileAESUtil.decryptFileContent(AESUtil.encrypt("name:Prod", "other")).isEmpty());
        assertTrue(FileAESUtil.decryptFileContent("").isEmpty());
    }

    @Test
    void rsaPublicKeyEncryptsAndBadKeyIsRefused() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        // createEncryptCipher takes the Base64 X.509 form of the public key, and encrypt returns
        // Base64 text.
        String encrypted = RsaCipher.encrypt("clientId", RsaCipher.createEncryptCipher(MultiJDKBase64Util.encode(keys.getPublic().getEncoded())));
        Cipher decrypt = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        decrypt.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        // Decrypting with a plain RSA/ECB/PKCS1Padding cipher proves RsaCipher uses that same
        // padding.
        assertEquals("clientId", new String(decrypt.doFinal(MultiJDKBase64Util.decode(encrypted)), StandardCharsets.UTF_8));
        // A string that is not a key surfaces as the checked InvalidKeyException, unwrapped.
        assertThrows(InvalidKeyException.class, () -> RsaCipher.createEncryptCipher("not-a-key"));
    }

    @Test
    void rawRsaBlockDecryptsWithThePublicKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        // A 1024-bit modulus is 128 bytes, so this is exactly one raw block.
        byte[] block = new byte[128];
        // The first byte is 'l' (0x6C), below 0x80. As an unsigned number the block therefore
        // stays under the modulus, whose top bit is set.
        System.arraycopy("license text".getBytes(StandardCharsets.UTF_8), 0, block, 0, 12);
        block[0] |= 0x40;
        RSAPrivateKey privateKey = (RSAPrivateKey) keys.getPrivate();
        // Raw modPow with the private exponent applies no padding, and toByteArray may add a sign
        // byte or drop leading zeros.
        byte[] encrypted = new BigInteger(1, block).modPow(privateKey.getPrivateExponent(), privateKey.getModulus()).toByteArray();
        RSACipher cipher = new RSACipher();
        cipher.init((RSAPublicKey) keys.getPublic(), Cipher.DECRYPT_MODE);
        // Decrypting with the public key must give back all 128 bytes of the block, leading byte
        // included.
        assertArrayEquals(block, cipher.doFinal(encrypted, 0, encrypted.length));
        // Input longer than one block must fail with ArrayIndexOutOfBoundsException.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> cipher.doFinal(new byte[130], 0, 130));
    }

    @Test
    void base64Helpers() {
        assertEquals("aGVsbG8=", MultiJDKBase64Util.encode("hello"));
        assertEquals("hello", MultiJDKBase64Util.decodeToString("aGVsbG8="));
        // Characters outside Base64 give an empty array rather than an exception.
        assertEquals(0, MultiJDKBase64Util.decode("%%%").length);
        // Base64Decoder swaps the halves of each six characters before decoding
        assertEquals("hello", new Base64Decoder("UTF-8").decrypt("sbGaGV8="));
    }
}
