package com.pelbevia.commons.license.control;

import com.pelbevia.commons.license.utils.EnvConfigEnum;
import com.pelbevia.commons.license.utils.LicensePrinter;
import com.pelbevia.commons.license.utils.messages.MessageBundle;
import com.melnetix.commons.license.bean.PelbeViaLicense;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 用于证书验证结果消息处理
 */
public abstract class AbstractLicenseHandler {
	
	private static final Logger logger = Logger.getLogger(AbstractLicenseHandler.class.getName());
	
	private static Locale locale = null;
    static {
        // Runs once, when the class is loaded. Only the exact value "zh" selects Simplified
        // Chinese and any other value gives English, so changing the property later does not
        // change the messages.
        String noteLanguage = EnvConfigEnum.LICENSE_TIP_LANGUAGE.getConfigProperty();
        if (noteLanguage.equals("zh")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            locale = Locale.ENGLISH;
        }
        messages = MessageBundle.getInstance("sdk", locale);
    }
    /**
     * Starts at 1 and can be changed only through the protected setter.
     */
    private int listSize = 1;
    private PelbeViaLicense license;
    private LicenseConfig config;
    private String licenseContent;
    private String licenseId;
    /**
     * Assigned in the static block above and shared by every handler instance.
     */
    protected static final MessageBundle messages;
    /**
     * This flag is static, so it is one value for all handlers and subclasses even though
     * isFirstSuccess reads it through an instance.
     */
    protected static boolean firstSuccess = false;

    public boolean isFirstSuccess() {
		return firstSuccess;
	}
    /**
     * 证书验证异常处理
     * @param size 处理消息类型总数
     * @param message 消息内容
     * @param verifyException 证书返回异常类型
     */
	public abstract void doException(int size,String message,boolean verifyException);
	/**
	 * 证书验证成功处理
	 * @param size 处理消息类型总数
     * @param message 消息内容
	 */
	public abstract void doSuccess(int size,String message);
	/**
	 * 证书验证临近过期处理
	 * @param size 处理消息类型总数
     * @param message 消息内容
	 */
	public abstract void doNearExpired(int size,String message);
	/**
	 * 证书过期但未超过缓冲天数时的处理
	 * @param size 处理消息类型总数
     * @param message 消息内容
	 */
	public abstract void doExpiredLessBufDay(int size,String message);
	/**
	 * 网络模式产生异常处理
	 * @param size 处理消息类型总数
     * @param message 消息内容
	 */
	public abstract void doNetworkException(int size,String message,boolean verifyException);
	/**
	 * 证书过期的处理
	 * @param size 处理消息类型总数
     * @param message 消息内容
	 */
	public abstract void doLicenseExpired(int size,String message,boolean verifyException);
	/**
	 * 公钥异常处理
	 * @param size 处理消息类型总数
     * @param message 消息内容
	 */
	public abstract void doInvalidPublicConfigException(int size,String message,boolean verifyException);
	/**
	 * 实例数超过证书限制的处理
	 * @param size 处理消息类型总数
     * @param message 消息内容
	 */
	public abstract void doInstanceMoreThanLimit(int size,String message,boolean verifyException);
	/**
	 * 实例化超过证书限制的次数的处理
	 * @param size 处理消息类型总数
     * @param message 消息内容
	 */
	public abstract void doInstanceOverThanLimit(int size,String message,boolean verifyException);
	/**
	 * 当超出设置的授权数时程序退出时的处理
	 * @param size 处理消息类型总数
     * @param message 消息内容
	 */
	public abstract void doInstanceClosedLimit(int size,String message);
	/**
	 * 证书与当前使用的版本不匹配
	 * @param size 处理消息类型总数
     * @param message 消息内容
	 */
	public abstract void doEditionNoMatch(int size,String message,boolean verifyException);
	/**
	 * 本地未找到对应的证书文件
	 * @param size 处理消息类型总数
     * @param message 消息内容
	 */
	public abstract void doLicenseNotFound(int size,String message,boolean verifyException);
	/**
	 * 当前使用的IP与证书授权的IP不匹配
	 * @param size 处理消息类型总数
     * @param message 消息内容
	 */
	public abstract void doIpNoMatch(int size,String message,boolean verifyException);
	/**
	 * 当前使用的MAC地址与证书授权的地址不匹配
	 * @param size 处理消息类型总数
     * @param message 消息内容
	 */
	public abstract void doMacAddressNoMatch(int size,String message,boolean verifyException);
	/**
	 *  创建时间等信息与证书颁发的信息不匹配
	 * @param size 处理消息类型总数
     * @param message 消息内容
	 */
	public abstract void doCreateTimeNoMatch(int size,String message,boolean verifyException);
	
	
	public void printLicenseInfo(PelbeViaLicense license) {
		// Prints nothing when the license or the config is null, for example after clearLicense.
		if(null == license || getConfig() == null){
			return;
		} else {
			LicensePrinter.printLicenseInfo(license, getLicenseId(),getConfig().getPrintLicenseEx());
		}
	    
	}
	
	public void printLicenseInfo() {
		printLicenseInfo(getLicense());
	}
	
	protected void setListSize(int listSize) {
		this.listSize = listSize;
	}

	public PelbeViaLicense getLicense() {
		return license;
	}

	public LicenseConfig getConfig() {
		return config;
	}

	public void setLicense(PelbeViaLicense license) {
		// The guard avoids building the log string when FINE is off.
		if(logger.isLoggable(Level.FINE)){
			logger.fine("setLicense = " + license);
		} 
		this.license = license;
	}

	public void setConfig(LicenseConfig config) {
		this.config = config;
	}

	public String getLicenseContent() {
		return licenseContent;
	}

	public void setLicenseContent(String licenseContent) {
		if(logger.isLoggable(Level.FINE)){
			logger.fine("setLicenseContent = " + licenseContent);
		} 
		this.licenseContent = licenseContent;
	}

	public String getLicenseId() {
		return licenseId;
	}

	public void setLicenseId(String licenseId) {
		if(logger.isLoggable(Level.FINE)){
			logger.fine("setLicenseId = " + licenseId);
		} 
		this.licenseId = licenseId;
	}
	
	/**
	 * Resets the per-instance license state. listSize and the static firstSuccess flag are left
	 * unchanged.
	 */
	public void clearLicense() {
		license = null;
		licenseId = null;
		licenseContent = null;
		config = null;
	}
}
