/*
 * Decrypts a license text made of key=value lines. It pulls out the encrypted value and
 * RSA-decrypts it with a public key read once from the class-path resource K beside this class. On
 * a JVM whose vendor contains "Sun ", it first tries the separate Sun value with the JCE
 * decryptor. If that throws, it falls back to the RsaBlockDecryptor path on the standard value.
 * Decryption failures are printed and give null instead of being thrown, and encrypt is not
 * supported.
 */
package com.pelbevia.commons.license.decoer;

import com.pelbevia.commons.cipher.convertor.Convertor;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;

public class LicenseDecoder implements Convertor {

    /**
     * This field is package-visible so both decryptors can build the public key from it, and it is
     * set once when the class loads.
     */
    static byte[] keyData;
    private static boolean isSunJvm = false;

    static {
        String name = System.getProperty("java.vm.vendor");
        if (name != null) {
            isSunJvm = name.contains("Sun ");
        }

        try {
            // This builds the resource path from the package, giving
            // "/com/pelbevia/commons/license/decoer/K".
            String packageName = "/" + LicenseDecoder.class.getPackage().getName().replace(".", "/") + "/" + "K";
            InputStream inputStream = LicenseDecoder.class.getResourceAsStream(packageName);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            copyStream(inputStream, output);
            keyData = output.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private final int keyBits = 1024;
    private final String charset;

    public LicenseDecoder(String charset) {
        this.charset = charset;
    }

    /**
     * Any exception from decryption is printed and turned into null.
     */
    private String decryptWithKey(String encodeText) {
        String result;
        try {
            result = new RsaBlockDecryptor(this.keyBits, this.charset).decryptRsaText(encodeText);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Joins the values of every line that starts with key=, in order, so a value split over
     * several lines is rebuilt. Returns empty text when no line matches.
     */
    private static String extractValue(String sourceText, String key) {
        StringBuilder result = new StringBuilder();
        BufferedReader br = new BufferedReader(new StringReader(sourceText));
        int length = key.length() + 1;

        try {
            String readLine;
            while ((readLine = br.readLine()) != null) {
                if (readLine.startsWith(key + "=")) {
                    result.append(readLine.substring(length));
                }
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] bufferData = new byte[20480];
        int len;
        while ((len = in.read(bufferData)) != -1) {
            out.write(bufferData, 0, len);
        }
    }

    private String decryptLicense(String text) {
        // Matching includes the '=', so the NEW_VERSION_LICENCE lookup does not pick up
        // NEW_VERSION_LICENCE_SUN lines.
        String sunLicense = extractValue(text, "NEW_VERSION_LICENCE_SUN");
        String standardLicense = extractValue(text, "NEW_VERSION_LICENCE");
        if (isSunJvm && sunLicense != null && sunLicense.length() > 0) {
            try {
                return (new JceRsaDecryptor(keyBits, this.charset, (byte) 0)).decryptRsaText(sunLicense);
            } catch (Throwable e) {
                return decryptWithKey(standardLicense);
            }
        }
        return decryptWithKey(standardLicense);
    }

    @Override
    public Object decrypt(Object encryptKey) {
        return decryptLicense((String) encryptKey);
    }

    @Override
    public Object encrypt(Object licenseKey) {
        return null;
    }
}
