package com.melnetix.commons.license.bean.cfg;

/**
 * local file config
 */
@Deprecated
public interface LocalConfig {


    String getFilePath();

    void setFilePath(String filePath);

    String getFileContent();

    void setFileContent(String fileContent);

    /**
     * Both implementations shown return getMelneTixName().
     */
    String getPrefixKey();

    /**
     * 产品名
     */
    String getProductName();
}
