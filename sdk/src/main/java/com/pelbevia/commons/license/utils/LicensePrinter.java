/*
 * Renders a license as a localized, ruled text report logged at INFO. The static initializer picks
 * Simplified Chinese when the LICENSE_TIP_LANGUAGE setting equals "zh" and English otherwise, then
 * loads the "sdk" MessageBundle once for that locale. printLicenseInfo builds the product, license
 * and customer sections row by row with PrintFormatter. It replaces a "-1" end date or maximum
 * number with localized text, and appends extra name/value properties only when asked.
 */
package com.pelbevia.commons.license.utils;

import com.pelbevia.commons.license.control.BaseLicenseManager;
import com.pelbevia.commons.license.decoer.LicenseDataParseToolsV1;
import com.pelbevia.commons.license.utils.messages.MessageBundle;
import com.melnetix.commons.license.bean.PelbeViaLicense;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LicensePrinter {
    /**
     * The logger is registered under BaseLicenseManager's name, so this report follows that
     * logger's level and handlers.
     */
    private static final Logger logger = Logger.getLogger(BaseLicenseManager.class.getName());
    /**
     * Assigned only by the static block below and read only there.
     */
    private static Locale locale = null;
    private static final MessageBundle messages;

    static {
        String noteLanguage = EnvConfigEnum.LICENSE_TIP_LANGUAGE.getConfigProperty();
        if (noteLanguage.equals("zh")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            locale = Locale.ENGLISH;
        }
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("LicensePrintUtil init language: " + locale);
        }
        // Messages are bound once at class load, so changing the language setting afterwards does
        // not affect this class.
        messages = MessageBundle.getInstance("sdk", locale);
    }

    public static void printLicenseInfo(PelbeViaLicense license, String licenseId,
        boolean isPrintEx) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("printLicenseInfo = " + license + " , licenseId = " + licenseId
                + " , isPrintEx = " + isPrintEx);
        }
        // A null license prints nothing and raises no error.
        if (license != null) {
            String exTitle = "";
            String ex = "";
            // The heading is added only if at least one extra row results, so an empty extras
            // block leaves no stray title.
            if (isPrintEx) {
                ex = buildExternalProperties(license);
                exTitle = !ex.isEmpty() ? ("\n" + messages.getMessage("license.info.external") + "\n") : "";
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("externExternTitle : " + exTitle + "externExtern : " + ex);
                }
            }

            // Each section's final row goes through formatLastLine and the other rows through
            // formatLine. The localized title appears both at the top and after the closing rule.
            logger.info("\n------------------------------------------------------\n"
                + messages.getMessage("license.info.title") + '\n'
                + messages.getMessage("license.info.product") + '\n'
                + PrintFormatter.formatLine(messages.getMessage("license.info.product.name"), license.getMelneTixName())
                + PrintFormatter.formatLine(messages.getMessage("license.info.edition"),
                license.getMelneTixEdition())
                + PrintFormatter.formatLastLine(messages.getMessage("license.info.version"),
                license.getMelneTixVersion())
                + '\n'

                + messages.getMessage("license.info.license") + '\n'
                + PrintFormatter.formatLine("License Server Id", licenseId)

                + PrintFormatter.formatLine(messages.getMessage("license.info.license.type"),
                license.getLicenseType())
                + PrintFormatter.formatLine(messages.getMessage("license.info.validate.type"),
                LicenseDataParseToolsV1.getValidateType(license))
                + PrintFormatter.formatLine(messages.getMessage("license.info.max.number"),
                getMaxNumberText(license))
                + PrintFormatter.formatLine(messages.getMessage("license.info.ip.address"),
                license.getIpAddress())
                + PrintFormatter.formatLine(messages.getMessage("license.info.mac.address"),
                license.getMAC_ADDRESS())
                + PrintFormatter.formatLine(messages.getMessage("license.info.cpu.count"),
                license.getCpuCount())
                + PrintFormatter.formatLine(messages.getMessage("license.info.create.date"),
                license.getCreateDate())
                + PrintFormatter.formatLastLine(messages.getMessage("license.info.expiry.date"),
                getExpiryDateText(license)) + '\n'

                + messages.getMessage("license.info.customer") + '\n'
                + PrintFormatter.formatLine("Project_Id", license.getProjectId())
                + PrintFormatter.formatLine("Bargain_Id", license.getBargainId())
                + PrintFormatter.formatLine(messages.getMessage("license.info.customer.name"),
                license.getCustomerName())
                + PrintFormatter.formatLastLine(messages.getMessage("license.info.project.name"),
                license.getProjectName())

                + exTitle
                + ex
                + "\n-------------------------------------------------------\n"
                + messages.getMessage("license.info.title")
                + "\n-------------------------------------------------------");
        }
    }

    /**
     * Pairs the comma-separated names with the comma-separated values by position; for example,
     * names "a,b" with values "1,2" give rows a=1 and b=2.
     */
    private static String buildExternalProperties(PelbeViaLicense license) {
        String externPropertiesName = license.getExternPropertiesName();
        String externPropertiesValue = license.getExternPropertiesValue();
        // A missing or empty name list or value list produces no extras.
        if (externPropertiesName == null || externPropertiesName.isEmpty()
            || externPropertiesValue == null || externPropertiesValue.isEmpty()) {
            return "";
        }

        String[] nameArray = externPropertiesName.split(",");
        String[] valueArray = externPropertiesValue.split(",");
        // Positions can only be paired when the counts match. String.split drops trailing empty
        // parts, so names "a,b" with values "1," give 2 against 1; the mismatch is logged and no
        // extras are printed.
        if (nameArray.length != valueArray.length) {
            logger.warning("externPropertiesName 与 externPropertiesValue 个数不一致");
            logger.warning("name size : " + nameArray.length + ",value size : " + valueArray.length);
            logger.warning("name : " + externPropertiesName);
            logger.warning("value : " + externPropertiesValue);
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = nameArray.length; i < length; i++) {
            // The names license_id, license_info and validateType are skipped, matched in any
            // letter case.
            if (nameArray[i].equalsIgnoreCase("license_id") ||
                nameArray[i].equalsIgnoreCase("license_info") ||
                nameArray[i].equalsIgnoreCase("validateType")) {
                continue;
            }
            sb.append(PrintFormatter.formatLine(nameArray[i], valueArray[i]));
        }

        return sb.toString();
    }

    private static String getExpiryDateText(PelbeViaLicense license) {
        return formatEndDate(license.getEndDate());
    }

    private static String formatEndDate(String endDate) {
        // An end date of "-1" is shown as the localized forever text, and any other value is shown
        // as it is. A null end date throws NullPointerException here.
        if (endDate.equalsIgnoreCase("-1")) {
            return messages.getMessage("license.info.forever.date");
        }
        return endDate;
    }

    private static String getMaxNumberText(PelbeViaLicense license) {
        return formatMaxNumber(license.getMaxNumber());
    }

    private static String formatMaxNumber(String maxNumber) {
        // A maximum number of "-1" is shown as the localized unlimited text, and any other value
        // is shown unchanged.
        if (maxNumber.equalsIgnoreCase("-1")) {
            return messages.getMessage("license.info.unlimited.number");
        } else {
            return maxNumber;
        }
    }
}
