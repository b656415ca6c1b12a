/*
 * Base64 encoding and decoding that picks its codec at run time. When java.version begins with
 * "1.7" it calls javax.xml.bind.DatatypeConverter, and otherwise it calls java.util.Base64; both
 * are looked up by name through reflection, so neither is referenced directly. Every public method
 * funnels into decode(String) or encode(byte[]), and the String variants only add UTF-8
 * conversion. Failures are swallowed: decode then returns an empty array and encode returns null.
 */
package com.pelbevia.commons.license.utils.cipher;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * JDK8,JDK7的base64加解密
 * 
 */
public class MultiJDKBase64Util {
    private static final Logger logger = Logger.getLogger(MultiJDKBase64Util.class.getName());

    /**
     * 判断是否为JDK 1.7
     * 
     * @return
     */
    public static boolean isJDK1point7() {
        String property;
        // For example "1.7.0_80" matches, while "1.8.0_292", "11.0.2" and "17" do not and so go to
        // java.util.Base64.
        if ((property = System.getProperty("java.version")) != null && property.startsWith("1.7")) {
            return true;
        }
        return false;
    }

    /**
     * 基于JDK动态解密字符串
     * 
     * @param base64Text
     *            base64编码的文本内容
     * @return 解密后的字符串
     */
    public static String decodeToString(String base64Text) {
        // A failed decode returns an empty array, so this returns "".
        byte[] decodedBytes = decode(base64Text);
        return new String(decodedBytes, StandardCharsets.UTF_8);
    }

    /**
     * 基于JDK动态解码
     * 
     * @param base64Text
     *            文本内容
     * @return 解码后的字节数组
     */
    public static byte[] decode(String base64Text) {
        // Callers get this empty array on any failure, so invalid input cannot be told apart from
        // empty input.
        byte[] decodedBytes = new byte[0];
        try {
            if (isJDK1point7()) {
                Class decoderClass;
                Method parseBase64Method = (decoderClass =
                        MultiJDKBase64Util.class.getClassLoader().loadClass("javax.xml.bind.DatatypeConverter"))
                        .getMethod("parseBase64Binary", String.class);
                // parseBase64Binary is static, so invoke ignores the class object passed as the
                // receiver.
                decodedBytes = (byte[]) parseBase64Method.invoke(decoderClass, base64Text);
            } else {
                // JDK版本高于1.7
                Class decoderClass;
                Method getDecoderMethod = (decoderClass =
                        MultiJDKBase64Util.class.getClassLoader().loadClass("java.util.Base64"))
                        .getMethod("getDecoder");
                // getDecoder returns the basic decoder, which rejects line breaks and any other
                // character outside the Base64 alphabet; such input ends up in the catch below.
                Object decoder = getDecoderMethod.invoke(decoderClass);
                Class<?> decType = decoder.getClass();
                Method decodeMethod = decType.getMethod("decode", byte[].class);
                decodedBytes = (byte[]) decodeMethod.invoke(decoder,
                        new Object[] { base64Text.getBytes(Charset.forName("UTF-8")) });
            }
        } catch (Exception e) {
            // The input text is logged only when FINE is enabled.
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("decode msg is error " + e.getMessage() + " input data:" + base64Text);
            }
        }
        return decodedBytes;
    }

    /**
     * 编码字符串
     * 
     * @param data
     *            待编码字符串
     * @return 编码后的字符串
     */
    public static String encode(String data) {
        // For example "hi" becomes bytes 0x68 0x69, which encode to "aGk=".
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        return encode(bytes);
    }

    /**
     * 基于JDK动态进行字节数组编码
     * 
     * @param bytes
     *            字节数组
     * @return 编码后的字符串结果
     */
    public static String encode(byte[] bytes) {
        // The result stays null when the class lookup or the invocation fails.
        String result = null;
        try {
            if (isJDK1point7()) {
                Class encoderClass;
                Method printBase64BinaryMethod =
                        (encoderClass = MultiJDKBase64Util.class.getClassLoader().loadClass("javax.xml.bind.DatatypeConverter"))
                                .getMethod("printBase64Binary", byte[].class);
                result = (String) printBase64BinaryMethod.invoke(encoderClass, new Object[] { bytes });
            } else {
                // jdk版本高于1.7
                Class encoderClass;
                Method getEncoderMethod = (encoderClass = MultiJDKBase64Util.class.getClassLoader().loadClass("java.util.Base64"))
                        .getMethod("getEncoder");
                Object encoder = getEncoderMethod.invoke(encoderClass);
                Class<?> encType = encoder.getClass();
                Method encodeMethod = encType.getMethod("encode", byte[].class);
                byte[] temp = (byte[]) encodeMethod.invoke(encoder, new Object[] { bytes });
                // Encoder output is pure ASCII, so the platform default charset decodes it to the
                // same text.
                result = new String(temp);
            }
        } catch (Exception e) {
            // Unlike in decode, this message is built even when FINE logging is off.
            logger.fine("encode msg is error " + e.getMessage() + " input data:" + new String(bytes));
        }
        return result;
    }

}
