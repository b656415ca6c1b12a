/*
 * Provides license checking against local sources by delegating loading to a LicenseFileLoader
 * that works on the client's config. setConfig must come before init: it marks the config as
 * LOCAL, hands the stored config to the loader, installs the local validation chain and sets the
 * dynamic loading task period to 60. init runs checkConfig, which validates the sources and then
 * loads and validates the license. checkValid and readLicense reread the source on every call.
 */
package com.pelbevia.commons.license.local;

import com.pelbevia.commons.license.control.BaseLicenseManager;
import com.pelbevia.commons.license.control.LicenseCallback;
import com.pelbevia.commons.license.tasks.LicenseTaskManager;
import com.pelbevia.commons.license.utils.LicenseType;
import com.pelbevia.commons.license.utils.messages.LicenseMessages;
import com.pelbevia.commons.license.validate.LicenseValidateService;
import com.pelbevia.commons.utils.SystemExitUtil;
import com.melnetix.commons.license.bean.PelbeViaLicense;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;
import com.melnetix.commons.license.bean.response.Response;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 本地授权客户端，实现基于本地文件的授权验证（离线模式）。
 * <p>该客户端负责从本地文件读取、加载、验证授权文件。
 * </p>
 * <p>
 * 主要功能：
 * <ul>
 *   <li>从本地文件读取授权信息</li>
 *   <li>支持文件热加载和动态重新加载</li>
 *   <li>提供启动时的配置检查</li>
 * </ul>
 * </p>
 * <p>
 * 该类继承自BaseLicenseManager，并实现LicenseCallback接口，
 * 为SDK提供本地授权验证能力。
 * </p>
 *
 * @see LicenseFileLoader
 * @see BaseLicenseManager
 */
public class LocalLicenseClient extends BaseLicenseManager implements LicenseCallback {
    /**
     * 日志记录器
     */
    private final static Logger logger = Logger.getLogger(LocalLicenseClient.class.getName());

    /**
     * 授权文件加载器
     */
    private final LicenseFileLoader loader = new LicenseFileLoader();


    @Override
    public void checkConfig() {
        super.checkConfig();
        // Captured before loadLicense, which can write a default path into the same config, so the
        // not-found failure below fires only when a path was configured by the caller.
        String filePath =  getConfig().getFilePath();

        loader.validateSource(getFailFast());
        PelbeViaLicense license = loader.loadLicense();
        if (license == null && filePath != null && !filePath.isEmpty()) {
            String logMessage = LicenseMessages.formatLocalizedNotice(
                    "sdk.valid.not.found.title",
                    "sdk.valid.not.found.description",
                    "sdk.valid.not.found.action");
            logger.warning(logMessage);
            SystemExitUtil.exit(getFailFast());
            throw new RuntimeException("check params failed");
        }
        // A false result returns before reloadIfNeeded, so a license that fails validation is not
        // reloaded here.
        if (!validateWithFailFast(license)) {
            return;
        }
        reloadIfNeeded(license);
    }

    @Override
    public boolean checkValid() {
        // Each call rereads the source, so changes to the file after startup are picked up.
        return reloadIfNeeded(loader.loadLicense());
    }

    @Override
    public PelbeViaLicense readLicense() {
        return loader.loadLicense();
    }

    @Override
    public boolean refresh(boolean isFailFast) {
        Response result = validateCurrent();
        handleFailure(result.getCode(), result.getMessage(), isFailFast);
        return result.isResult();
    }

    @Override
    public void setConfig(LicenseConfig config) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("config license client : " + config);
        }
        // Set before super.setConfig so the config the base class stores already carries the LOCAL
        // type.
        config.setLicenseType(LicenseType.LOCAL.getType());
        super.setConfig(config);
        // Passes whatever the base class returns from getConfig, so the loader and the client read
        // and update one config object, including paths written back by loadLicense.
        loader.setConfig(getConfig());
        setValidateService(LicenseValidateService.initLocalValves());
        LicenseTaskManager.getInstance()
                .getDynamicLoadingTask()
                .setPeriod(60);
    }

    @Override
    public void init() {
        checkConfig();
    }

    @Override
    public void start() {


    }
}
