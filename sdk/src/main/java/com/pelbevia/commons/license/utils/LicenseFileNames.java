/*
 * Wraps LicenseConstants.FILE_NAME_INFIX between a %s argument and "_lic" for String.format.
 */
package com.pelbevia.commons.license.utils;

public class LicenseFileNames {

    /**
     * license本地文件默认文件名格式：%s + "_" + 文件名中间部分 + "_lic"
     */
    public static final String FILE_NAME_FORMAT = "%s_" + LicenseConstants.FILE_NAME_INFIX + "_lic";
}
