/*
 * Keeps a license configuration and a HandlerChain, and drives loading, checking and reporting of
 * a license through the chain's current handler. Subclasses supply readLicense, checkValid and
 * refresh. The shared code decodes name, version and edition from the product key in setConfig,
 * validates a license against those config values through the LicenseValidateService, and checks
 * the license's validate type against the configured type. It then hands the license and its
 * extracted content to the handler, and routes failures by result code to
 * HandlerChain.reportFailure. setConfig and setValidateService must run before validation, type
 * checks or content apply, since those read config and service without checks.
 */
package com.pelbevia.commons.license.control;

import com.pelbevia.commons.license.lifecycle.Lifecycle;
import com.pelbevia.commons.license.decoer.LicenseDataParseToolsV1;
import com.pelbevia.commons.license.utils.LicensePrinter;
import com.pelbevia.commons.license.utils.LicenseType;
import com.pelbevia.commons.license.utils.ProductKeyCipher;
import com.pelbevia.commons.license.utils.messages.LicenseMessages;
import com.pelbevia.commons.license.validate.LicenseValidateService;
import com.pelbevia.commons.utils.SystemExitUtil;
import com.melnetix.commons.license.bean.LicenseValidateVo;
import com.melnetix.commons.license.bean.PelbeViaLicense;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;
import com.melnetix.commons.license.bean.response.Response;

import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class BaseLicenseManager implements Lifecycle {

    private static final Logger logger = Logger.getLogger(BaseLicenseManager.class.getName());

    /**
     * Set only through setValidateService; validateInstance calls it directly, so it must be set
     * before any validation.
     */
    private LicenseValidateService validateService;

    // DER-encoded X.509 certificate
    private static final byte[] certificateBytes = new byte[0];
    /**
     * Counts retries granted by canRetry; nothing in this class lowers it, so at most three
     * retries are granted over the object's life.
     */
    private int failCount = 0;
    private final int initialFailCount = 0;
    /**
     * Starts with a DefaultHandler as its current handler; every license, id, content and config
     * accessor here goes to that current handler.
     */
    private HandlerChain handlerChain = new HandlerChain();
    /**
     * False until setFailFast is called; checkLimit passes it on to handleFailure.
     */
    private Boolean failFast = false;
    /**
     * Null until setConfig; getConfig throws IllegalStateException rather than returning it null.
     */
    private LicenseConfig config;

    public void setFailFast(boolean isFailFast) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("setIsFailFast = " + isFailFast);
        }

        this.failFast = isFailFast;
    }

    public Boolean getFailFast() {
        return this.failFast;
    }

    public PelbeViaLicense getLicense() {
        return this.handlerChain.getHandler().getLicense();
    }

    /**
     * clearLicense must run before handlerChain is nulled, because it reaches the handler through
     * the chain. After release, any call that touches the chain throws NullPointerException, and
     * getConfig throws IllegalStateException.
     */
    public void release() {
        this.clearLicense();
        this.config = null;
        this.handlerChain = null;
    }

    public void clearLicense() {
        this.handlerChain.getHandler().clearLicense();
    }

    /**
     * When extractContent finds a matching name it has already applied the value, so that value is
     * applied again here. When nothing matches, licenseContent is null and that null is stored in
     * the config and handler. The license is set on the handler last, after its content.
     */
    protected void applyLicense(PelbeViaLicense license) {
        String externPropertiesName = license.getExternPropertiesName();
        String externPropertiesValue = license.getExternPropertiesValue();
        String licenseContent = this.extractContent(externPropertiesName, externPropertiesValue);
        this.applyLicenseContent(licenseContent);
        this.handlerChain.getHandler().setLicense(license);
    }

    protected void setLicenseId(String licenseId) {
        this.handlerChain.getHandler().setLicenseId(licenseId);
    }

    public String getLicenseId() {
        return this.handlerChain.getHandler().getLicenseId();
    }

    /**
     * This reads this.config directly, so setConfig must have been called first. The config gets
     * the content before it is handed to the handler, so both the config and the handler carry the
     * same content.
     */
    public void applyLicenseContent(String licenseContent) {
        this.config.setFileContent(licenseContent);
        this.handlerChain.getHandler().setConfig(this.config);
        this.handlerChain.getHandler().setLicenseContent(licenseContent);
    }

    public String getLicenseContent() {
        return this.handlerChain.getHandler().getLicenseContent();
    }

    protected LicenseValidateService getValidateService() {
        return this.validateService;
    }

    public void setValidateService(LicenseValidateService validateService) {
        this.validateService = validateService;
    }

    /**
     * Checks run in a fixed order: type, product key, edition, then name. The first missing value
     * throws, so a config missing several values reports only that one. Empty strings count as
     * missing, except for the edition, which is checked only for null. Before setConfig, getConfig
     * throws IllegalStateException.
     */
    public void checkConfig() {
        if (this.getConfig() == null) {
            throw new RuntimeException("license config is not set");
        } else if (this.getConfig().getLicenseType() != null && !this.getConfig().getLicenseType().isEmpty()) {
            if (this.getConfig().getProductKey() != null && !this.getConfig().getProductKey().isEmpty()) {
                if (this.getConfig().getMelnetixEdition() == null) {
                    throw new RuntimeException("License  SDK system#properties license.melneTixEdition must be set");
                } else if (this.getConfig().getMelneTixName() != null && !this.getConfig().getMelneTixName().isEmpty()) {
                    return;
                } else {
                    throw new RuntimeException("License  SDK system#properties license.productName must be set");
                }
            } else {
                throw new RuntimeException("License  SDK system#properties license.publicKey must be set");
            }
        } else {
            throw new RuntimeException("License  SDK system#properties license.type must be set");
        }
    }

    public abstract boolean checkValid();

    /**
     * A failed validation throws with the validator's message. The type check runs with fail-fast
     * off, and a mismatch (for example config REMOTE with a LOCAL license) throws the same text
     * checkValidateType logs. On that path checkValidateType may already have called
     * SystemExitUtil.exit(false).
     */
    public PelbeViaLicense getValidLicense() {
        PelbeViaLicense license = this.readLicense();
        if (license == null) {
            return null;
        } else {
            Response result = this.validateInstance(license);
            if (!result.isResult()) {
                throw new RuntimeException(result.getMessage());
            } else if (this.checkValidateType(license, false)) {
                return license;
            } else {
                String type = this.getConfig().getLicenseType();
                String targetType = LicenseDataParseToolsV1.getValidateType(license);
                throw new RuntimeException("current license use for " + targetType + ", but current validate type is " + type);
            }
        }
    }

    /**
     * getValidLicense treats a null return as no license and returns null.
     */
    public abstract PelbeViaLicense readLicense();

    public abstract boolean refresh(boolean force);

    /**
     * A reload is needed when a non-null license differs by equals from the handler's license, or
     * the handler has none. A null candidate never triggers one, so the current license is kept.
     */
    protected boolean isNeedReload(PelbeViaLicense license) {
        if (license == null) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("isNeedReLoad false");
            }

            return false;
        } else {
            boolean reloadFlag = this.getLicense() == null || !this.getLicense().equals(license);
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("isNeedReLoad " + reloadFlag);
            }

            return reloadFlag;
        }
    }

    /**
     * Returns true only when applyLicense ran.
     */
    protected boolean reloadIfNeeded(PelbeViaLicense license) {
        if (this.isNeedReload(license)) {
            this.applyLicense(license);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Prints only when the current handler holds a license, passing the config's getPrintLicenseEx
     * to the printer.
     */
    public void printCurrentLicense() {
        if (this.getLicense() != null && this.getConfig() != null) {
            LicensePrinter.printLicenseInfo(this.getLicense(), this.getLicenseId(), this.getConfig().getPrintLicenseEx());
        }

    }

    /**
     * A null license falls back to the current one, which prints nothing if no license is loaded.
     */
    protected void printLicense(PelbeViaLicense license) {
        if (license != null && this.getConfig() != null) {
            LicensePrinter.printLicenseInfo(license, this.getLicenseId(), this.getConfig().getPrintLicenseEx());
        } else {
            this.printCurrentLicense();
        }

    }

    /**
     * Names and values are split on commas and paired by position, up to the shorter list. The
     * first value whose name is license_info or sourceContent, ignoring case, is applied and
     * returned. Names "a,sourceContent" with values "x,y" give "y". Names "a,b,sourceContent" with
     * values "x,y" give null, because the third name has no value. A comma inside a value shifts
     * every later pair.
     */
    protected String extractContent(String names, String values) {
        if (names != null && !names.isEmpty()) {
            if (values != null && !values.isEmpty()) {
                String[] nameList = names.split(",");
                String[] valueList = values.split(",");
                int size = Math.min(nameList.length, valueList.length);

                for (int i = 0; i < size; ++i) {
                    if (nameList[i].equalsIgnoreCase("license_info")) {
                        this.applyLicenseContent(valueList[i]);
                        return valueList[i];
                    }

                    if (nameList[i].equalsIgnoreCase("sourceContent")) {
                        this.applyLicenseContent(valueList[i]);
                        return valueList[i];
                    }
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Only on success is a LicenseValidateVo of the current license and id put in params, which
     * checkLimit casts and reads.
     */
    protected Response validateCurrent() {
        Response result = this.validateInstance(this.getLicense());
        if (result.isResult()) {
            result.setParams(new LicenseValidateVo(this.getLicense(), this.getLicenseId()));
        }

        return result;
    }

    /**
     * Builds the attributes handed to the validator. productName and melneTixName carry the same
     * config value. The timestamp is the current time in milliseconds, so no two calls send
     * identical maps. Needs both config and validateService to be set.
     */
    protected Response validateInstance(PelbeViaLicense license) {
        // Values go in as the config returns them, nulls included, since HashMap accepts null
        // values.
        HashMap source = new HashMap<>();
        source.put("productVersion", this.getConfig().getProductVersion());
        source.put("productName", this.getConfig().getMelneTixName());
        source.put("instanceTimestamp", String.valueOf(System.currentTimeMillis()));
        source.put("melneTixName", this.getConfig().getMelneTixName());
        source.put("type", this.getConfig().getLicenseType());
        source.put("melnetixEdition", this.getConfig().getMelnetixEdition());
        return this.getValidateService().validateForInstance(license, source);
    }

    /**
     * Same check as checkValidateType, but a mismatch passes true to SystemExitUtil.exit.
     */
    protected boolean validateWithFailFast(PelbeViaLicense srcLicense) {
        return this.checkValidateType(srcLicense, true);
    }

    /**
     * The config type is read before the null check, so even a null license needs the config set.
     * A license with no validate type passes. Otherwise a LOCAL config accepts only LOCAL
     * licenses, and a REMOTE or ACTIVE config rejects LOCAL ones, all compared ignoring case. Any
     * other configured type accepts every license.
     */
    protected boolean checkValidateType(PelbeViaLicense srcLicense, boolean isFailFast) {
        String type = this.getConfig().getLicenseType();
        if (srcLicense == null) {
            return false;
        } else {
            String targetType = LicenseDataParseToolsV1.getValidateType(srcLicense);
            if (targetType == null) {
                return true;
            } else {
                // Config LOCAL with a REMOTE license sets the flag here; config REMOTE with a
                // LOCAL license sets it at the next check.
                boolean wrongTypeFlag = LicenseType.LOCAL.equalsIgnoreCase(type) && !LicenseType.LOCAL.equalsIgnoreCase(targetType);
                if (LicenseType.REMOTE.equalsIgnoreCase(type) && LicenseType.LOCAL.equalsIgnoreCase(targetType)) {
                    wrongTypeFlag = true;
                }

                if (LicenseType.ACTIVE.equalsIgnoreCase(type) && LicenseType.LOCAL.equalsIgnoreCase(targetType)) {
                    wrongTypeFlag = true;
                }

                if (wrongTypeFlag) {
                    String errorMessage = "current license use for " + targetType + ", but current validate type is " + type;
                    logger.warning(errorMessage);
                    String logMessage = LicenseMessages.formatLocalizedNotice("sdk.valid.type.wrong.title", "sdk.valid.type.wrong.description", "sdk.valid.type.wrong.action");
                    logger.severe(logMessage);
                    this.printLicense(srcLicense);
                    // Exit is attempted only while the current handler has had no first success;
                    // after that, a mismatch just returns false.
                    if (!this.handlerChain.isFirstSuccess()) {
                        SystemExitUtil.exit(isFailFast);
                    }

                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * Delegates to HandlerChain.reportFailure, which runs the strategies registered for the code.
     */
    public void handleFailure(int code, String message, boolean isFailFast) {
        this.handlerChain.reportFailure(code, message, isFailFast);
    }

    /**
     * The config is pushed to the handler only if it is already set. A later setConfig reaches
     * only the chain's current handler.
     */
    public void setHandler(AbstractLicenseHandler handler) {
        if (this.config != null) {
            handler.setConfig(this.getConfig());
        }

        this.handlerChain.setHandler(handler);
    }

    /**
     * As in setHandler, the config is pushed only if it is already set. The chain keeps its
     * current handler and appends this one to its list.
     */
    public void addHandler(AbstractLicenseHandler handler) {
        if (this.config != null) {
            handler.setConfig(this.getConfig());
        }

        this.handlerChain.addHandler(handler);
    }

    /**
     * Each element is cast to AbstractLicenseHandler, here when a config is set and in
     * HandlerChain.setHandlers whenever the list is non-empty, so other element types throw
     * ClassCastException.
     */
    public void setHandlers(List handlers) {
        if (this.config != null) {
            for (AbstractLicenseHandler tmp : (List<AbstractLicenseHandler>) handlers) {
                tmp.setConfig(this.getConfig());
            }
        }

        this.handlerChain.setHandlers(handlers);
    }

    /**
     * The stored config is what decryptProductVersion returns, so name, version and edition may
     * hold decoded values. productInfo is filled only if it is still null or empty: name N,
     * version 2 and edition E give N_2_E. Only the chain's current handler receives the config;
     * other listed handlers are not updated.
     */
    public void setConfig(LicenseConfig cfg) {
        this.config = this.decryptProductVersion(cfg);
        if (this.config.getProductInfo() == null || this.config.getProductInfo().isEmpty()) {
            String productInfo = this.config.getMelneTixName() + "_" + this.config.getProductVersion() + "_" + this.config.getMelnetixEdition();
            this.config.setProductInfo(productInfo);
        }

        this.handlerChain.setConfig(this.config);
    }

    public LicenseConfig getConfig() {
        if (this.config == null) {
            throw new IllegalStateException("Config is null.");
        } else {
            return this.config;
        }
    }

    /**
     * The first three calls return true and raise failCount to 3; every later call returns false.
     */
    public boolean canRetry() {
        if (this.failCount < 3) {
            ++this.failCount;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always 0, the value failCount starts at; canRetry does not consult it.
     */
    public int getInitialFailCount() {
        return this.initialFailCount;
    }

    /**
     * The product version is decoded first, then the product key; each is tried only if at least
     * 15 characters long, with the config's edition as the second argument. A result containing
     * underscores is split as name_version_edition, with extra parts rejoined into the edition. So
     * Name_2_Ent_A gives name Name, version 2 and edition Ent_A, and Name_2 gives an empty
     * edition. A result without an underscore leaves the fields unchanged. Setters act on the
     * LicenseConfig built from cfg. If neither value decodes, it logs and throws
     * IllegalStateException.
     */
    public LicenseConfig decryptProductVersion(LicenseConfig cfg) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("doDecryptProductVersion start. key:" + cfg.getProductVersion() + ", edition:" + cfg.getMelnetixEdition());
        }

        LicenseConfig targetCfg = new LicenseConfig(cfg);
        String productVersion = targetCfg.getProductVersion();
        String melneTixEdition = targetCfg.getMelnetixEdition();
        String productKey = targetCfg.getProductKey();
        String productInfo = productVersion != null && productVersion.length() >= 15 ? ProductKeyCipher.decrypt(productVersion, melneTixEdition) : "";
        if (productInfo == null || productInfo.isEmpty()) {
            productInfo = productKey != null && productKey.length() >= 15 ? ProductKeyCipher.decrypt(productKey, melneTixEdition) : "";
        }

        if (productInfo != null && !productInfo.isEmpty()) {
            if (productInfo.contains("_")) {
                String[] s = productInfo.split("_");
                String tmpProductName = s[0];
                String tmpProductVersion = s[1];
                StringBuilder tmpMelneTixEdition = new StringBuilder();
                if (s.length >= 3) {
                    for (int i = 2; i < s.length; ++i) {
                        tmpMelneTixEdition.append(s[i]);
                        if (i != s.length - 1) {
                            tmpMelneTixEdition.append("_");
                        }
                    }
                }

                targetCfg.setProductInfo(productInfo);
                targetCfg.setMelneTixName(tmpProductName);
                targetCfg.setProductVersion(tmpProductVersion);
                targetCfg.setMelnetixEdition(tmpMelneTixEdition.toString());
            }

            return targetCfg;
        } else {
            logger.severe("doDecryptProductVersion is null. productKey: " + productKey + " melneTixEdition: " + melneTixEdition);
            throw new IllegalStateException("doDecryptProductVersion is null. productKey: " + productKey + " melneTixEdition: " + melneTixEdition);
        }
    }

    /**
     * Uses edition as the second argument, the same argument position decryptProductVersion
     * decodes with.
     */
    public String encryptProductVersion(String productKey, String edition) {
        return ProductKeyCipher.encrypt(productKey, edition);
    }

    /**
     * Joins the parts as name_version_edition, the order decryptProductVersion reads, then
     * encrypts with edition as the second argument.
     */
    public String encryptProductVersion(String productName, String edition, String productVersion) {
        String productKey = productName + "_" + productVersion + "_" + edition;
        return ProductKeyCipher.encrypt(productKey, edition);
    }

    /**
     * Acts only when params hold a limit bean with a level, casting params to LicenseValidateVo as
     * validateCurrent sets them. The limit message prints for any level; a level equal to "error"
     * also reports the result's code and message with the current failFast value.
     */
    protected void checkLimit(Response result) {
        if (result.getParams() != null && ((LicenseValidateVo) result.getParams()).getLimitBean() != null && ((LicenseValidateVo) result.getParams()).getLimitBean().getLevel() != null) {
            ((LicenseValidateVo) result.getParams()).getLimitBean().printLimitMessage();
            if (((LicenseValidateVo) result.getParams()).getLimitBean().getLevel().equals("error")) {
                this.handleFailure(result.getCode(), result.getMessage(), this.getFailFast());
            }
        }

    }
}
