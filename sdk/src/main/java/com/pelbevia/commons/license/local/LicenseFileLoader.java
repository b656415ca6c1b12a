/*
 * Finds, parses and writes the local license file described by a LicenseConfig. setConfig must run
 * first, because loadLicense and validateSource read config without a null check. loadLicense
 * tries sources in a fixed order: an explicit path (classpath: or file system), then inline
 * content, then classpath license.dat, then ./license.dat. Whatever it finds goes to
 * LicenseDataParseToolsV1 with the configured product name. When a default location matches, that
 * path is written back into config, so later loads take the explicit-path route. saveLicense turns
 * a target path into a .dat file and writes UTF-8 text, and validateSource checks the config's
 * sources.
 */
package com.pelbevia.commons.license.local;

import com.pelbevia.commons.license.decoer.LicenseDataParseToolsV1;
import com.pelbevia.commons.utils.SystemExitUtil;
import com.melnetix.commons.license.bean.PelbeViaLicense;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 授权文件加载器，负责加载和保存本地授权文件。
 * <p>
 * 该类实现了从本地文件系统读取和保存授权文件的功能。
 * 支持以下功能：
 * <ul>
 *   <li>从文件系统或类路径加载授权文件</li>
 *   <li>从文件内容字符串加载授权</li>
 *   <li>创建新的授权文件</li>
 *   <li>更新现有的授权文件</li>
 * </ul>
 * </p>
 *
 */
public class LicenseFileLoader {

    /**
     * 日志记录器
     */
    private final static Logger logger = Logger.getLogger(LicenseFileLoader.class.getName());

    /**
     * 当前加载的授权信息
     */
    private PelbeViaLicense license = null;

    /**
     * 全局的license配置信息
     */
    private LicenseConfig config = null;

    /**
     * 设置配置信息
     *
     * @param config 授权配置
     */
    public void setConfig(LicenseConfig config) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("LocalLoadService setConfig config = " + config);
        }
        this.config = config;
    }

    /**
     * 加载授权信息。
     *
     * <p>
     * 加载优先级：
     * <ol>
     *   <li>指定的文件路径（config.getFilePath()）</li>
     *   <li>文件内容字符串（config.getFileContent()）</li>
     *   <li>类路径下的默认授权文件（/license.dat）</li>
     *   <li>当前目录下的默认授权文件（./license.dat）</li>
     * </ol>
     * </p>
     *
     * @return 加载的授权信息
     */
    public PelbeViaLicense loadLicense() {
        // Branch 1 wins whenever filePath is non-empty: a missing or unreadable file here returns
        // null rather than falling through to the content string or the default locations.
        String filePath = config.getFilePath();
        if (filePath != null && !filePath.isEmpty()) {
            // 1. 优先使用指定的文件路径
            if (filePath.toLowerCase().startsWith("classpath:")) {
                // 如果以classpath:开头，从类路径加载授权文件
                InputStream licenseStream = openClasspathResource(filePath);
                if (licenseStream != null) {
                    // Classpath results are returned without being stored in the license field, so
                    // that field and logMissingLicense only reflect file-system loads.
                    return LicenseDataParseToolsV1.transformLicense(licenseStream, config.getProductName());
                }
                return null;
            }

            Path licensePath = Paths.get(filePath);
            // A directory such as /opt/app becomes /opt/app/license.dat, and a path naming a file
            // is used as given.
            if (Files.isDirectory(licensePath)) {
                // 如果是目录，尝试在该目录下查找默认授权文件名
                licensePath = Paths.get(licensePath.toString(), "license.dat");
            }

            if (Files.exists(licensePath) && Files.isReadable(licensePath) && Files.isRegularFile(licensePath)) {
                // 如果文件存在且可读，从文件系统加载授权文件
                File licenseFile = new File(licensePath.toString());

                license = LicenseDataParseToolsV1.transformLicense(licenseFile, config.getProductName());

                // Runs after parsing, so a readable file that parses to null is logged as severe,
                // while a non-null result logs nothing.
                logMissingLicense(licenseFile.getAbsolutePath());
                return license;
            } else {
                logger.warning("License file [ " + licensePath + " ] is not exist or can not be read.");
                return null;
            }
        }
        // Reached only when filePath is null or empty.
        String licenseContent = config.getFileContent();
        if (licenseContent != null && !licenseContent.isEmpty()) {
            // 2. 其次使用文件内容字符串
            return LicenseDataParseToolsV1.transformLicense(licenseContent, config.getProductName());
        } else {
            // 3. 尝试从类路径加载默认授权文件
            InputStream licenseStream = openClasspathResource("classpath:license.dat");
            if (licenseStream != null) {
                // Writing the found location back into the shared config makes the next
                // loadLicense take the classpath: branch directly, and callers reading getFilePath
                // afterwards see a non-empty path.
                config.setFilePath("classpath:license.dat");
                return LicenseDataParseToolsV1.transformLicense(licenseStream, config.getProductName());
            } else {
                // Resolved against the process working directory.
                File licenseByLocal = new File("./license.dat");
                // 4. 尝试从当前目录加载默认授权文件
                if (licenseByLocal.exists() && licenseByLocal.canRead() && licenseByLocal.isFile()) {
                    license = LicenseDataParseToolsV1.transformLicense(licenseByLocal, config.getProductName());
                    logMissingLicense(licenseByLocal.getAbsolutePath());
                    config.setFilePath("./license.dat");
                    return license;
                }
            }
        }
        // Null means no source matched; it is also what callers see when neither default location
        // exists.
        return null;
    }

    private void logMissingLicense(String licenseAbsolutePath) {

        if (null == license) {
            logger.severe("License file [" + licenseAbsolutePath + "] is not exist or empty");
        }

    }

    private InputStream openClasspathResource(String filePath) {
        // The segment between the first and second colon is used. For example,
        // "classpath:license.dat" yields "license.dat", which becomes "/license.dat" so the lookup
        // starts at the classpath root. A name containing a backslash gets no leading slash and
        // resolves relative to the package of LocalLicenseClient. A path without a colon gives
        // null.
        if (filePath.contains(":")) {
            String classPath = filePath.split(":")[1];
            if (!classPath.contains("\\")) {
                classPath = "/" + classPath;
            }
            return LocalLicenseClient.class.getResourceAsStream(classPath);
        }

        return null;
    }

    /**
     * 保存授权信息到文件。
     *
     * <p>
     * 保存逻辑：
     * <ol>
     *   <li>如果指定的文件路径is Empty，使用默认路径 ./license.dat</li>
     *   <li>如果文件名不以.dat结尾，在路径后追加 license.dat</li>
     *   <li>如果文件或目录不存在，会自动创建所需目录。不会创建文件，文件在后面 write时创建 </li>
     * </ol>
     * </p>
     *
     * @param filePath    文件路径
     * @param fileContent 授权文件内容
     */
    public void saveLicense(String filePath, String fileContent) {
        // 1. 参数验证
        if (fileContent == null || fileContent.isEmpty()) {
            // Null or empty content is ignored and only a FINE log records it, so the caller gets
            // no failure signal.
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, "license content can not be empty [ license.fileContent ]");
            }
            return;
        }

        if (filePath == null || filePath.isEmpty()) {
            // 使用默认路径保存
            filePath = "./license.dat";
        }
        Path licensePath = Paths.get(filePath);
        try {

            // 2. 路径规范化
            if (!licensePath.getFileName().toString().endsWith(File.separator)
                    && !licensePath.getFileName().toString().endsWith(".dat")) {
                licensePath = Paths.get(licensePath + File.separator);
            }

            // Paths.get drops the trailing separator added above, so for "conf/lic" the name stays
            // "lic" and this step appends the default name, giving conf/lic/license.dat.
            if (!licensePath.getFileName().toString().endsWith(".dat")) {
                licensePath = Paths.get(licensePath.toString(), "license.dat");
            }

            // A bare name with no parent is rewritten to ./license.dat, so parentDir below is not
            // null. Even a bare "keys.dat" ends up as ./license.dat.
            if (licensePath.getParent() != null && licensePath.getFileName() == null) {
                licensePath = Paths.get(licensePath.toString(), "license.dat");
            } else if (licensePath.getParent() == null) {
                licensePath = Paths.get("./", "license.dat");
            }

            // 3. 目录处理
            Path parentDir = licensePath.getParent();
            // createDirectories builds every missing level, for example both conf and conf/lic.
            if (parentDir != null && !Files.exists(parentDir)) {
                // 如果父目录不存在，创建所有必要的父目录
                Files.createDirectories(parentDir);
            }

            // 4.如果是目录，自动补充文件名
            if (Files.isDirectory(licensePath) && !licensePath.getFileName().toString().endsWith(".dat")) {
                licensePath = Paths.get(licensePath.toString(), "license.dat");
            }
            // 5. 文件写入
            if (Files.exists(licensePath)) {
                // 如果文件已存在，直接写入新内容
                Files.write(licensePath, fileContent.getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
            } else {
                // 如果文件不存在，创建新文件并写入内容
                Files.write(licensePath, fileContent.getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
            }
        } catch (IOException e) {
            // IO failures, including directory creation, are only logged, and the method returns
            // normally.
            logger.warning("save license failed. case by: " + e);
        }
    }

    /**
     * 验证配置源的合法性。
     *
     * <p>
     * 验证逻辑：
     * <ol>
     *   <li>检查 filePath 和 fileContent 不能同时为空</li>
     *   <li>检查 filePath 格式是否合法</li>
     *   <li>如果 fileContent 不为空，尝试解析其内容</li>
     * </ol>
     * </p>
     *
     * @param isFailFast 是否启用快速失败模式。如果为true，则在验证失败时立即退出程序。
     * @throws IllegalArgumentException 如果配置源验证失败
     */
    public void validateSource(Boolean isFailFast) {
        // Reads the shared config, so setConfig must have been called.
        // LocalLicenseClient.checkConfig runs this before loadLicense, when no default path has
        // yet been written back.
        String filePath = config.getFilePath();
        String fileContent = config.getFileContent();
        // 1.filePath 和 fileContent 至少要有一个不为空
        if (filePath != null && !filePath.isEmpty() || (fileContent != null && !fileContent.isEmpty())) {


        } else {
            // 如果filePath和fileContent都为空，则抛出异常
            logger.warning("filePath and fileContent can not be empty at the same time");
            // The throw after the exit helper stops the method from continuing with an empty
            // config, whatever the helper does with the flag.
            SystemExitUtil.exit(isFailFast);
            throw new IllegalArgumentException("filePath and fileContent can not be empty at the same time");
        }
        // 2.filePath 不为空，则需要检查filePath是否合法。其他系统路径分隔符为'/'，windows系统路径分隔符为'\'
        if (filePath != null && !filePath.isEmpty()) {
            // The separator and '..' checks only log warnings; a path that trips them is still
            // accepted.
            boolean isWinFlag = System.getProperty("os.name").toLowerCase().contains("win");
            //如果是win系统，不能包含'/'

            if (isWinFlag && filePath.contains("/")) {
                logger.warning("filePath can not contain '/' in windows system");
            } else if (!isWinFlag && filePath.contains("\\")) {
                //如果是其他系统，不能包含'\'
                logger.warning("filePath can not contain '\\' in linux system");
            }


            if (filePath.contains("..")) {
                logger.warning(
                        "Security Alert: filePath can not contain '..', as it poses a risk of path traversal.");
            }
        }

        // 3.fileContent不为空，则需要检查fileContent是否合法
        if (fileContent != null && !fileContent.isEmpty()) {
            try {
                // A null parse result or any RuntimeException rejects the content, which
                // loadLicense parses again later. The IllegalArgumentException thrown for a null
                // result is itself a RuntimeException, so the catch below also receives it, logs
                // again, calls the exit helper again and rethrows it wrapped.
                PelbeViaLicense tempLicense = LicenseDataParseToolsV1
                        .transformLicense(fileContent, config.getProductName());
                if (tempLicense == null) {
                    logger.warning("fileContent is not a valid license file");
                    SystemExitUtil.exit(isFailFast);
                    throw new IllegalArgumentException("fileContent is not a valid license file");
                }
            } catch (RuntimeException e) {
                logger.warning("fileContent is not a valid license file, case by " + e.getMessage());
                SystemExitUtil.exit(isFailFast);
                throw new IllegalArgumentException("fileContent is not a valid license file", e);
            }
        }
    }

}
