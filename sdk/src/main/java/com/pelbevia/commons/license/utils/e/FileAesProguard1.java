/*
 * Holds the bit string that FileAESUtil feeds to FileAesProguard2.getBinaryKey to derive its file
 * key.
 */
package com.pelbevia.commons.license.utils.e;

/**
 * 加密文件加密秘钥混淆类
 */
public class FileAesProguard1 {
    public static final String BINARY_KEY = "0100110001101001011000110110010101101110" +
            "011100110110010101001100011010010110001101000000001100010011001000110011" +
            "001011100110001101101111001101101";

}
