/*
 * Decrypts license file content into a name-to-value map. The key comes from
 * FileAesProguard2.getBinaryKey applied to FileAesProguard1.BINARY_KEY, and AESUtil.decrypt uses
 * it with the prefix "config.pk". Failures return a map rather than throwing.
 */
package com.pelbevia.commons.license.utils.cipher;

import com.pelbevia.commons.license.utils.e.FileAesProguard1;
import com.pelbevia.commons.license.utils.e.FileAesProguard2;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileAESUtil {

    private static final Logger LOGGER = Logger.getLogger(FileAESUtil.class.getName());

    // 解密文件数据
    public static Map decryptFileContent(String fileContent) {
        Map<String, String> product = new HashMap<>();
        // Null or empty content returns an empty map at once.
        if (fileContent == null || fileContent.isEmpty()) {
            LOGGER.severe("read from [classpath:config.pk] fail,please check");
            return product;
        }
        String binaryKey = FileAesProguard2.getBinaryKey(FileAesProguard1.BINARY_KEY);
        if (binaryKey == null || binaryKey.isEmpty()) {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.fine("convert binary key fail");
            }
            return product;
        }
        String decryptProduct = null;
        try {
            decryptProduct = AESUtil.decrypt(fileContent, "config.pk" + binaryKey);
            // Entries are separated by '|', and each name is separated from its value by ':'. For
            // example, "a:1|b:2" yields a=1 and b=2, a repeated name keeps its last value, and
            // "a:1:2" keeps only 1.
            String[] products = decryptProduct.split("\\|");
            for (String p : products) {
                if (p != null && p.contains(":")) {
                    final String[] v = p.split(":");
                    product.put(v[0], v[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.severe("decrypt from [classpath:config.pk] fail,please check");
        }
        return product;
    }
}
