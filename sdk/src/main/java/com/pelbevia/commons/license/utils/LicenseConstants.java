/*
 * Holds the middle part of local license file names, computed once at class load by
 * KeyCodec.decodeBits.
 */
package com.pelbevia.commons.license.utils;

public class LicenseConstants {

    /**
     * 本地license文件名中间部分，由二进制串解码得到
     */
    public static final String FILE_NAME_INFIX =
            KeyCodec.decodeBits("011101000110100001100001011011100110111100111001101000000001100010011001000110011001011100110001101101111001101101");

}
