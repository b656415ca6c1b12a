package com.pelbevia.commons.license;

import com.pelbevia.commons.license.control.AbstractLicenseHandler;
import com.pelbevia.commons.license.local.LocalLicenseClient;
import com.pelbevia.commons.license.tasks.LicenseTaskManager;
import com.pelbevia.commons.license.utils.EnvConfigEnum;
import com.pelbevia.commons.license.utils.LicenseConfigBuilder;
import com.melnetix.commons.license.bean.PelbeViaLicense;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;
import com.melnetix.commons.license.bean.cfg.Ssl;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 使用LicenseSDKProvider类的入口
 */
public class LicenseSDKProvider {
	private static final Logger logger = Logger.getLogger(LicenseSDKProvider.class.getName());
	/**
	 * 用于本地加密时生成本地配置内容
	 * @param productVersion 产品类型
	 * @param filePath 配置文件路径
	 * @param melneTixEdition 中间件的版本名
	 * @param melneTixName 中间件
	 * @return 配置文件
	 */
	public static LicenseConfig genLocalConfig(String productVersion, String filePath, String melneTixEdition, String melneTixName) {
		// The isLoggable guard skips building the concatenated message when FINE is off.
		if(logger.isLoggable(Level.FINE)){
			logger.fine("genLocalConfig params: {"
					+"productVersion="+ productVersion
					+", filePath="+ filePath
					+", melneTixEdition="+ melneTixEdition
					+", melneTixName="+ melneTixName
					+"}"
					);
			
		} 
		return LicenseConfigBuilder.createLocalConfig(productVersion,filePath,melneTixEdition,melneTixName);
	}
	/**
	 * 用于远程加密时生成在线远程配置内容 
	 * @param ssl 远程连接的SSL配置
	 * @param productVersion 产品类型
	 * @param licenseIps ip列表
	 * @param melneTixEdition 中间件的版本名
	 * @param publicKey 公钥
	 * @return 配置文件
	 */
	public static LicenseConfig genRemoteConfig(Ssl ssl, String productVersion, String licenseIps, String melneTixEdition, String publicKey) {
		if(logger.isLoggable(Level.FINE)){
			logger.fine("genRemoteConfig params: {"
					+"Ssl="+ ssl
					+", productVersion="+ productVersion
					+", licenseIps="+ licenseIps
					+", melneTixEdition="+ melneTixEdition
					+", publicKey="+ publicKey
					+"}"
					);
		} 
		return LicenseConfigBuilder.createRemoteConfig(ssl,productVersion,licenseIps,melneTixEdition,publicKey);
	}
	/**
	 * 用于主动验证时生成证书配置
	 * @param ssl 远程连接的SSL配置
	 * @param productVersion 产品类型
	 * @param licenseIps ip列表
	 * @param melneTixEdition 中间件的版本名
	 * @param filePath 证书文件目录
	 * @param licenseContent 证书内容
	 * @param melneTixName 中间件
	 * @param publicKey 公钥
	 * @return 配置文件
	 */
	public static LicenseConfig genActiveConfig(Ssl ssl,String productVersion,String licenseIps,String melneTixEdition,String filePath,String licenseContent,String melneTixName,String publicKey) {
		if(logger.isLoggable(Level.FINE)){
			logger.fine("genActiveConfig params: {"
						+"Ssl="+ ssl
						+", productVersion="+ productVersion
						+", licenseIps="+ licenseIps
						+", melneTixEdition="+ melneTixEdition
						+", filePath="+ filePath
						+", licenseContent="+ licenseContent
						+", melneTixName="+ melneTixName
						+", publicKey="+ publicKey
						+"}"
						);
		} 
		return LicenseConfigBuilder.createActiveConfig(ssl,productVersion,licenseIps,melneTixEdition,filePath,licenseContent,melneTixName,publicKey);
	}

	/**
	 * 证书预检测，验证证书是否可在当前系统上使用
	 * @param productVersion 产品类型
	 * @param licenseIps ip列表
	 * @param melneTixEdition 中间件的版本名
	 * @param publicKey 证书的公钥
	 * @param ssl 远程连接的SSL配置
	 * @return 返回证书信息
	 */
	public static PelbeViaLicense preValidate(String productVersion, String licenseIps, String melneTixEdition, String publicKey, Ssl ssl) {
		if(logger.isLoggable(Level.FINE)){
			logger.fine("preValidate params: {"
					+"Ssl="+ ssl
					+", productVersion="+ productVersion
					+", licenseIps="+ licenseIps
					+", melneTixEdition="+ melneTixEdition
					+", publicKey="+ publicKey
					+"}"
					);
		} 
		
		// Builds the same remote config as genRemoteConfig, then runs the shared pre-check on it.
		LicenseConfig cfg = LicenseConfigBuilder.createRemoteConfig(ssl,productVersion,licenseIps,melneTixEdition,publicKey);
		return preValidate(cfg);
	}
	/**
	 * 证书预检测，使用环境配置生成的证书配置
	 * @return 返回证书信息
	 */
	public static PelbeViaLicense preValidate() {
		LicenseConfig cfg = LicenseConfigBuilder.loadFromEnv();
		return preValidate(cfg);
	}
	/**
	 * 证书预检测处理，验证证书是否可在当前系统上使用
	 * @param ssl 远程连接的SSL配置
	 * @param licenseType license 存储类型
	 * @param productKey 产品识别名，用于在获取同一个jvm中获取证书实例
	 * @param productEdition 产品版本
	 * @param productVersion 产品版本名
	 * @param productName 中间件名
	 * @param filePath 证书文件目录
	 * @param fileContent 证书内容
	 * @param licenseIps ip列表
	 * @param publicKey 证书的公钥
	 * @return 返回证书信息
	 */
	public static PelbeViaLicense preValidate(Ssl ssl,String licenseType,String productKey,String productEdition,String productVersion,String productName,String filePath,String fileContent,String licenseIps,String publicKey) {
		LicenseConfig cfg = LicenseConfigBuilder.createFromParts(ssl,licenseType,productKey,productEdition,productVersion,productName,filePath,fileContent,licenseIps,publicKey);
		return preValidate(cfg);
	}
	
	/**
	 * 按给定配置进行证书预检测，配置为空时使用环境配置
	 * @param cfg 证书配置
	 * @return 返回证书信息
	 */
	public static PelbeViaLicense preValidate(LicenseConfig cfg) {
		// A null config falls back to the environment config. The product key is read from cfg
		// after this line, so cfg must not be null past this point.
		if(cfg == null)cfg = LicenseConfigBuilder.loadFromEnv();
		if(logger.isLoggable(Level.FINE)){
			logger.fine("preValidate params: {"
					+"cfg="+ cfg
					+"}"
					);
		}
		try {
			// The pre-check gets its own provider keyed by the product key plus "preValidate", so
			// it never reuses or alters the provider registered under the plain product key.
			// Fail-fast is turned off on this throwaway instance only.
			LicenseProvider provider = LicenseProvider.getInstance(cfg.getProductKey()+"preValidate");
			provider.setFailFast(false);
			provider.config(cfg);
			return provider.getLicenseService().getValidLicense();
		} finally {
			// Removal sits in finally so the temporary instance is dropped even when config or
			// preValidate throws. The key must stay identical to the one passed to getInstance
			// above.
			LicenseProvider.cleanInstance(cfg.getProductKey()+"preValidate");
		}
	}

	/**
	 * 为对应产品的证书实例设置配置
	 * @param cfg 证书配置
	 */
	public static void config(LicenseConfig cfg) {
		// The instance is chosen by cfg's product key, so unlike preValidate(LicenseConfig) a null
		// cfg is not replaced with the environment config.
		LicenseProvider.getInstance(cfg.getProductKey()).config(cfg);
	}
	/**
	 * 启动证书检测
	 */
	public static void validate(){
		// Passes a null product key with fail-fast on. The two-argument overload does the work.
		LicenseSDKProvider.validate(null,true);
	}
	/**
	 * 启动证书检测
	 * @param productKey 产品识别名，用于在获取同一个jvm中获取证书实例
	 */
	public static void validate(String productKey){
		LicenseSDKProvider.validate(productKey,true);
	}
	/**
	 * 启动证书检测
	 * @param isFailFast 是否快速失败
	 */
	public static void validate(boolean isFailFast){
		LicenseSDKProvider.validate(null,isFailFast);
	}
	/**
	 * 启动证书检测，按配置同步或异步执行
	 * @param productKey 产品识别名，用于在获取同一个jvm中获取证书实例
	 * @param isFailFast 是否快速失败
	 */
	public static void validate(String productKey,boolean isFailFast){
		LicenseProvider provider = LicenseProvider.getInstance(productKey);
		provider.setFailFast(isFailFast);
		// Only the value "true", in any letter case, selects the synchronous path. Any other
		// value, or null, runs the validation as a one-shot asynchronous task.
		if("true".equalsIgnoreCase(EnvConfigEnum.LICENSE_IS_SYNC.getConfigProperty())) {
			// Runs config, init and start on the calling thread, in that order. The asynchronous
			// branch hands the same provider to the task manager instead.
			provider.config(null);
			provider.init();
			provider.start();
		} else {
			LicenseTaskManager.getInstance().createAsyncValidateTask(provider).startOnce();
		}
	}
	/**
	 * 退出服务方法
	 */
	public static void exit(){
		// Every registered provider is destroyed first, then the tasks are stopped, and only then
		// is the registry cleared. Clearing earlier would leave nothing for this loop to destroy.
		for(LicenseProvider provider : LicenseProvider.getLicenseProviders()) {
			provider.destroy();
		}
		LicenseTaskManager.getInstance().stopAll();
		LicenseProvider.cleanProviders();
	}
	/**
	 * 用于注册动态加载监听器
	 * @param handler 动态加载监听器
	 */
	@Deprecated
	public static void registerDynamicLoadingListener(DynamicLoadingListener handler){
		LicenseProvider.registerListener(handler);
	}
	/**
	 * 用于注册动态变更证书操作监听器
	 * @param licenseChangeListener 证书变更监听器
	 */
	public static void addLicenseChangeListener(LicenseChangeListener licenseChangeListener) {
		LicenseProvider.addLicenseChangeListener(licenseChangeListener);
	}
	/**
	 * 用于注册第一次证书验证返回监听器
	 * @param abstractHandler 证书验证结果处理器
	 */
	public static void registerLicenseValidListener(AbstractLicenseHandler abstractHandler){
		LicenseProvider.setLicenseValidListener(abstractHandler);
	}
	/**
	 * 用于注册周期性验证操作监听器
	 * @param abstractHandler 证书验证结果处理器
	 */
	public static void addListenerToList(AbstractLicenseHandler abstractHandler){
		LicenseProvider.addLicenseValidListener(abstractHandler);
	}
	/**
	 * 按证书授权限制允许启动的最大线程数
	 * @param maxThreads 最大线程数
	 * @return
	 */
	public static int getLimitThreadsByLicense(int maxThreads){
		// Uses the no-argument default instance, so only the settings of that instance apply, not
		// those of providers under other product keys.
		return LicenseProvider.getInstance().getLimitThreadsByLicense(maxThreads);
	}
	/**
	 * 产品标识加密处理
	 * @param productkey
	 * @param edition
	 * @return
	 */
	public static String encryptProductVersion(String productkey,String edition) {
		// A new LocalLicenseClient is created on every call.
		return new LocalLicenseClient().encryptProductVersion(productkey,edition);
	}
	/**
	 * 产品标识加密处理
	 * @param productName
	 * @param edition
	 * @param productVersion
	 * @return
	 */
	public static String encryptProductVersion(String productName,String edition,String productVersion) {
		return new LocalLicenseClient().encryptProductVersion(productName,edition,productVersion);
	}
	
	/**
	 * 用于开始启动worker工作
	 */
	public static void startWorker(){
		// Acts on the default instance only.
		LicenseProvider.getInstance().refresh();
	}
	
	/**
	 * 获取默认证书实例的证书详情信息
	 * @return 证书信息
	 */
	public static PelbeViaLicense getLicenseInfo(){
		return LicenseProvider.getInstance().getLicenseInfo();
	}
		
	/**
	 * 判断默认证书实例是否按证书限制线程数
	 * @return 是否按证书限制线程数
	 */
	public static boolean isLimitThreadsByLicense(){
		return LicenseProvider.getInstance().isLimitThreadsByLicense();
	}

}
