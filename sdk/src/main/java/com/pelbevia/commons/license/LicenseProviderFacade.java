/*
 * Static facade for older callers: every method except destroy logs a WARNING naming its
 * replacement, then hands off to LicenseConfigBuilder, the LicenseProvider singleton or
 * LicenseSDKProvider. A typical sequence is to build a LicenseConfig with a genConfig overload,
 * pass it to config (which configures and then initializes the singleton), call validate or
 * startAll, and finish with destroy or exit. preValidate stands apart: it checks a remote license
 * through its own IpCheckLicenseService and does not go through the singleton. The facade keeps no
 * license state of its own; apart from its logger, everything lives behind
 * LicenseProvider.getInstance().
 */
package com.pelbevia.commons.license;

import com.pelbevia.commons.license.control.AbstractLicenseHandler;
import com.pelbevia.commons.license.control.remote.IpCheckLicenseService;
import com.pelbevia.commons.license.utils.LicenseConfigBuilder;
import com.melnetix.commons.license.bean.PelbeViaLicense;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;
import com.melnetix.commons.license.bean.cfg.LicenseRemoteConfig;
import com.melnetix.commons.license.bean.cfg.Ssl;

import java.util.logging.Logger;

/**
 * The class-level annotation makes the compiler treat every member as deprecated, including those
 * that carry no annotation of their own, such as config, validate and startAll.
 */
@Deprecated
public class LicenseProviderFacade {

	/**
	 * This is the facade's only field, and it is used only for the replacement warnings.
	 */
	private static final Logger LOGGER = Logger.getLogger(LicenseProviderFacade.class.getName());

    /**
     * 生成本地启动配置
     */
    @Deprecated
    public static LicenseConfig genConfig(String productVersion, String filePath, String melneTixEdition, String melneTixName) {
        LOGGER.warning("this method genConfig has been deprecated, u can change to use LicenseSDKProvider genLocalConfig");
        // Local variant: it takes a file path and no Ssl or public key.
        return LicenseConfigBuilder.createLocalConfig(productVersion, filePath, melneTixEdition, melneTixName);
    }

    /**
     * 生成远程启动配置
     */
    @Deprecated
    public static LicenseConfig genConfig(LicenseRemoteConfig.Ssl ssl, String productVersion, String licenseIps, String melneTixEdition, String publicKey) {
        LOGGER.warning("this method genConfig has been deprecated, u can change to use LicenseSDKProvider genRemoteConfig");
        // The builder receives the arguments in the same order they arrive here, with ssl first.
        return LicenseConfigBuilder.createRemoteConfig(ssl, productVersion, licenseIps, melneTixEdition, publicKey);
    }

    /**
     * Same as the overload above, but it takes the Ssl from bean.cfg rather than the nested
     * LicenseRemoteConfig.Ssl, which is one. Both build the same remote config.
     */
    @Deprecated
	public static LicenseConfig genConfig(Ssl ssl, String productVersion, String licenseIps, String melneTixEdition, String publicKey) {
        LOGGER.warning("this method genConfig has been deprecated, u can change to use LicenseSDKProvider genRemoteConfig");
		return LicenseConfigBuilder.createRemoteConfig(ssl, productVersion, licenseIps, melneTixEdition, publicKey);
	}

	/**
	 * 生成激活配置
	 */
	@Deprecated
	public static LicenseConfig genConfig(Ssl ssl, String productVersion, String licenseIps, String melneTixEdition, String filePath, String licenseContent, String melneTixName, String publicKey) {
        LOGGER.warning("this method genConfig has been deprecated, u can change to use LicenseSDKProvider genActiveConfig");
		// Combines the remote inputs (ssl, IPs, public key) with the local ones (file path, name)
		// plus licenseContent, so one activation config carries both sets of fields.
		return LicenseConfigBuilder.createActiveConfig(ssl, productVersion, licenseIps, melneTixEdition, filePath, licenseContent, melneTixName, publicKey);
	}

    /**
     * 配置
     */
    public static void config(LicenseConfig config) {
        LOGGER.warning("this method config has been deprecated, u can change to use LicenseSDKProvider config");
        // config runs before init so that init works on the singleton after this config is set;
        // calling config again sets the new config and calls init again on the same instance.
        LicenseProvider.getInstance().config(config);
        LicenseProvider.getInstance().init();
    }

    /**
     * 校验许可
     */
    public static PelbeViaLicense validate() {
        LOGGER.warning("this method validate has been deprecated, u can change to use LicenseSDKProvider validate");
        // Fail-fast defaults to true, and the delegate logs its own warning, so one call here
        // writes two warning lines.
        return validate(true);
    }

    /**
     * 校验许可
     */
    public static PelbeViaLicense validate(boolean isFailFast) {
        LOGGER.warning("this method validate has been deprecated, u can change to use LicenseSDKProvider validate");
        // isFailFast is passed unchanged; what happens on a failed check is decided inside
        // LicenseProvider.validate.
        return LicenseProvider.getInstance().validate(isFailFast);
    }

    /**
     * 校验许可并启动license检查
     */
	public static void startAll() {
        LOGGER.warning("this method startAll has been deprecated, u can change to use LicenseSDKProvider validate");
		// Same default of true as validate(), and also two warning lines per call.
		startAll(true);
	}

	/**
	 * 校验许可并启动license检查
	 */
	public static void startAll(boolean isFailFast) {
        LOGGER.warning("this method startAll has been deprecated, u can change to use LicenseSDKProvider validate");
        // Following the doc comment, the license is validated before the check is started, so keep
        // validate(isFailFast) ahead of start().
        LicenseProvider.getInstance().validate(isFailFast);
        // The license returned by validate is discarded here; callers who need the license object
        // should call validate instead.
        LicenseProvider.getInstance().start();
	}

    /**
     * 销毁对象
     */
	public static void destroy() {
        // This is the only method that logs nothing; exit makes the same destroy call after
        // logging.
        LicenseProvider.getInstance().destroy();
	}

	@Deprecated
	public static PelbeViaLicense preValidate(String productVersion, String licenseIps, LicenseRemoteConfig.Ssl ssl, String melneTixEdition, String publicKey) {
        LOGGER.warning("this method preValidate has been deprecated, u can change to use LicenseSDKProvider preValidate");
		// This builds a fresh config and a new remote license service for each call instead of
		// going through LicenseProvider.getInstance().
		LicenseConfig cfg = LicenseConfigBuilder.createRemoteConfig(ssl, productVersion, licenseIps, melneTixEdition, publicKey);
		// The service is built with no constructor arguments, so setConfig has to come before
		// getValidLicense.
		IpCheckLicenseService licenseService = new IpCheckLicenseService();
		licenseService.setConfig(cfg);
		// The result comes straight from this local service instance, which is dropped when the
		// method returns.
		return licenseService.getValidLicense();
	}

    /**
     * Differs from the overload above only in the Ssl type and the argument order, with Ssl last.
     * Both build the same remote config.
     */
    @Deprecated
	public static PelbeViaLicense preValidate(String productVersion, String licenseIps, String melneTixEdition, String publicKey, Ssl ssl) {
        LOGGER.warning("this method preValidate has been deprecated, u can change to use LicenseSDKProvider preValidate");
		// Although ssl is the last parameter here, it goes to the builder first, matching the
		// other overload.
		LicenseConfig cfg = LicenseConfigBuilder.createRemoteConfig(ssl, productVersion, licenseIps, melneTixEdition, publicKey);
		IpCheckLicenseService licenseService = new IpCheckLicenseService();
		licenseService.setConfig(cfg);
		return licenseService.getValidLicense();
	}

	/**
	 * 退出项目
	 * 释放资源
	 */
	public static void exit() {
        LOGGER.warning("this method exit has been deprecated, u can change to use LicenseSDKProvider exit");
        // Has the same effect as destroy apart from the warning.
        LicenseProvider.getInstance().destroy();
	}

	/**
	 * @deprecated 对外提供加密接口
	 */
	@Deprecated
	public static String encryptProductVersion(String productkey, String edition) {
        LOGGER.warning("this method encryptProductVersion has been deprecated, u can change to use LicenseSDKProvider encryptProductVersion");
		// The productkey and edition are passed on unchanged.
		return LicenseSDKProvider.encryptProductVersion(productkey, edition);
	}

	/**
	 * 根据license，获取限制的线程数
	 */
	public static int getLimitThreadsByLicense(int maxThreads) {
        LOGGER.warning("this method getLimitThreadsByLicense has been deprecated, u can change to use LicenseSDKProvider getLimitThreadsByLicense");
		// maxThreads is passed to the singleton, which works out the limited count.
		return LicenseProvider.getInstance().getLimitThreadsByLicense(maxThreads);
	}

    /**
     * 是否开启线程数限制
     */
	public static boolean isLimitThreadsByLicense() {
        LOGGER.warning("this method isLimitThreadsByLicense has been deprecated, u can change to use LicenseSDKProvider isLimitThreadsByLicense");
		return LicenseProvider.getInstance().isLimitThreadsByLicense();
	}

    /**
     * 开启validate worker
     */
	public static void startWorker() {
        LOGGER.warning("this method startWorker has been deprecated, u can change to use LicenseSDKProvider startWorker");
		// Starts the validate worker through refresh() on the singleton, per the doc comment.
		LicenseProvider.getInstance().refresh();
	}

    public static PelbeViaLicense getLicenseInfo() {
        LOGGER.warning("this method getLicenseInfo has been deprecated, u can change to use LicenseSDKProvider getLicenseInfo");
        // This call runs no validation itself; it only reads what the singleton currently holds.
        return LicenseProvider.getInstance().getLicenseInfo();
    }

    /**
     * 设置动态监听
     */
    @Deprecated
    public static void registerDynamicLoadingListener(DynamicLoadingListener handler) {
        LOGGER.warning("this method registerDynamicLoadingListener has been deprecated, u can change to use LicenseSDKProvider registerLicenseValidListener");
        // This is the static LicenseProvider.registerListener, not a call on the instance.
        LicenseProvider.registerListener(handler);
    }

    /**
     * 设置license文件变化监听
     * @param licenseChangeListener 监听
     */

    @Deprecated
    public static void addLicenseChangeListener(LicenseChangeListener licenseChangeListener) {
        LOGGER.warning("this method addLicenseChangeListener has been deprecated, u can change to use LicenseSDKProvider registerLicenseValidListener");
        // Unlike registerDynamicLoadingListener, this goes through the singleton instance.
        LicenseProvider.getInstance().addLicenseChangeListener(licenseChangeListener);
    }

    /**
     * @param abstractHandler 监听
     */
    public static void setLicenseValidListener(AbstractLicenseHandler abstractHandler) {
        LOGGER.warning("this method setLicenseValidListener has been deprecated, u can change to use LicenseSDKProvider registerLicenseValidListener");
        // All three listener methods name the same replacement, but each reaches a different
        // LicenseProvider method.
        LicenseProvider.getInstance().setLicenseValidListener(abstractHandler);

    }

}
