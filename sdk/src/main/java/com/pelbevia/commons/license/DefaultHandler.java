/*
 * Receives each license-check outcome as a callback: it logs a notice built from message keys,
 * usually prints the license info, and then either hands the result code to LicenseCodeHandler or
 * exits through SystemExitUtil. The inherited firstSuccess flag is the state shared by all
 * callbacks. doSuccess, doNearExpired, doExpiredLessBufDay, doInstanceOverThanLimit and
 * doInstanceClosedLimit set it. Most failure callbacks exit only while it is still false, so the
 * order of calls matters: a failure reported after any success-like callback is only logged.
 * doLicenseExpired always exits, and doCreateTimeNoMatch never does.
 */
package com.pelbevia.commons.license;

import com.pelbevia.commons.license.control.AbstractLicenseHandler;
import com.pelbevia.commons.license.tasks.LicenseCodeHandler;
import com.pelbevia.commons.license.utils.messages.LicenseMessages;
import com.pelbevia.commons.utils.SystemExitUtil;
import com.melnetix.commons.license.bean.PelbeViaLicense;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 默认的授权校验结果处理器，记录日志并按需退出
 */
public class DefaultHandler extends AbstractLicenseHandler
{
    /**
     * Every callback checks isLoggable(FINE) before its trace line, so the trace string is built
     * only when FINE logging is on.
     */
    private static final Logger LOGGER = Logger.getLogger(DefaultHandler.class.getName());

    @Override
    public void doSuccess(int code, String message)
    {
        // Once set, later failure callbacks only log and no longer exit.
        firstSuccess = true;
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.fine("doSuccess code = " + code + ", message = " + message);
        }
        PelbeViaLicense license = getLicense();
        // A null license skips the summary lines, but handleResultCode still runs.
        if (license != null)
        {
            // 记录license信息
            printLicenseInfo(license);
            // The customer name, MelneTix name and end date fill the sdk.valid.success pattern in
            // this order, so changing the order changes the logged text.
            String s = messages.formatMessage("sdk.valid.success", license.getCustomerName(), license.getMelneTixName(), license.getEndDate());
            LOGGER.info(s);
        }
        // The result code is handled last, after the summary has been logged.
        LicenseCodeHandler.handleResultCode(code);
    }

    @Override
    public void doException(int code, String message, boolean failFast)
    {
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.fine("doException code = " + code + ", message = " + message + ", isFailFast = " + failFast);
        }

        // Only the three message keys are passed here, so the notice carries no values from the
        // license.
        String s = LicenseMessages.formatLocalizedNotice("sdk.valid.exception.title", "sdk.valid.exception.description", "sdk.valid.exception.action");
        LOGGER.severe(s);
        // 记录license信息
        printLicenseInfo();
        // Exits only if no check has succeeded yet. After a success, this failure is logged and
        // the process keeps running.
        if (!firstSuccess)
        {
            // The caller's failFast flag is passed on to SystemExitUtil.exit unchanged.
            SystemExitUtil.exit(failFast);
        }
    }

    @Override
    public void doNearExpired(int code, String message)
    {
        // success,防止进入到验证失败环节
        firstSuccess = true;
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.fine("doNearExpired code = " + code + ", message = " + message);
        }
        // Reads the license of the default provider through LicenseProvider.getInstance(), not
        // through this handler's getLicense().
        PelbeViaLicense license = LicenseProvider.getInstance().getLicense();
        // If the default provider has no service yet, its getLicense logs an error and returns
        // null. The reminder is then skipped, but printLicenseInfo and handleResultCode still run.
        if (license != null)
        {
            // "day" must parse as a long and is shown plus one, so "0" is reported as 1. The
            // buffer-day message below shows it unchanged.
            Map<String, String> info = LicenseMessages.getValidityInfo(license);
            // 提醒license即将到期,
            String s = LicenseMessages.formatNotice(
                    messages.getMessage("sdk.valid.nearexpired.title"),
                    messages.formatMessage("sdk.valid.nearexpired.description", info.get("time"),
                            String.valueOf(Long.parseLong(info.get("day")) + 1)),
                    messages.getMessage("sdk.valid.nearexpired.action")
            );
            // This is logged at SEVERE even though the near-expiry case counts as success.
            LOGGER.severe(s);
        }
        // 记录license信息
        printLicenseInfo();
        LicenseCodeHandler.handleResultCode(code);

    }

    @Override
    public void doExpiredLessBufDay(int code, String message)
    {
        //success,防止进入到验证失败环节
        firstSuccess = true;
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.fine("doExpiredLessBufDay code = " + code + ", message = " + message);
        }
        // Uses the same default-provider lookup as doNearExpired, and getInstance throws a
        // RuntimeException when the configured product key is blank.
        PelbeViaLicense license = LicenseProvider.getInstance().getLicense();
        if (license != null)
        {
            // The "time" and "day" entries fill the description pattern in this order.
            Map<String, String> info = LicenseMessages.getValidityInfo(license);
            String s = LicenseMessages.formatNotice(
                    messages.getMessage("sdk.valid.expiredlessbufday.title"),
                    messages.formatMessage("sdk.valid.expiredlessbufday.description", info.get("time"), info.get("day")),
                    messages.getMessage("sdk.valid.expiredlessbufday.action"));
            LOGGER.severe(s);
        }
        // 记录license信息
        printLicenseInfo();
        // As in doNearExpired, the result code is handled after the notice and the license info
        // have been logged.
        LicenseCodeHandler.handleResultCode(code);
    }

    @Override
    public void doNetworkException(int code, String message, boolean failFast)
    {
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.fine("doNetworkException code = " + code + ", message = " + message + ", isFailFast = " + failFast);
        }

        String s = LicenseMessages.formatLocalizedNotice("sdk.valid.networkerror.title", "sdk.valid.networkerror.description", "sdk.valid.networkerror.action");

        // Network errors skip printLicenseInfo, so only this notice is logged before a possible
        // exit.
        LOGGER.severe(s);
        // Uses the same exit rule as doException, but does not print license info.
        if (!firstSuccess)
        {
            SystemExitUtil.exit(failFast);
        }
    }

    @Override
    public void doLicenseExpired(int code, String message, boolean failFast)
    {
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.fine("doLicenseExpired code = " + code + ", message = " + message + ", isFailFast = " + failFast);
        }

        // Expiry has its own localized keys, separate from the near-expired and buffer-day
        // notices.
        String s = LicenseMessages.formatLocalizedNotice("sdk.valid.licenseexpired.title", "sdk.valid.licenseexpired.description", "sdk.valid.licenseexpired.action");
        LOGGER.severe(s);
        // 记录license信息
        printLicenseInfo();
        LicenseCodeHandler.handleResultCode(code);
        // Expiry exits whatever firstSuccess says, after the result code is handled.
        SystemExitUtil.exit(failFast);
    }

    @Override
    public void doInvalidPublicConfigException(int code, String message, boolean failFast)
    {
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.fine("doInvalidPublicConfigException code = " + code + ", message = " + message + ", isFailFast = " + failFast);
        }
        // The action text is filled with getConfig().getPublicKey(), so getConfig() must be
        // non-null here, or building the notice throws before any exit can happen.
        String s = LicenseMessages.formatNotice(messages.getMessage("sdk.valid.invalidpublickey.title"), messages.getMessage("sdk.valid.invalidpublickey.description"),
                messages.formatMessage("sdk.valid.invalidpublickey.action", getConfig().getPublicKey()));
        LOGGER.severe(s);
        // 记录license信息
        printLicenseInfo();
        if (!firstSuccess)
        {
            SystemExitUtil.exit(failFast);
        }
    }

    @Override
    public void doInstanceMoreThanLimit(int code, String message, boolean failFast)
    {
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.fine("doInstanceMoreThanLimit code = " + code + ", message = " + message + ", isFailFast = " + failFast);
        }

        // Exceeding the instance limit is a failure that may exit. The similar
        // doInstanceOverThanLimit is treated as success.
        String s = LicenseMessages.formatLocalizedNotice("sdk.valid.morethanlimit.title", "sdk.valid.morethanlimit.description", "sdk.valid.morethanlimit.action");
        LOGGER.severe(s);
        // 记录license信息
        printLicenseInfo();
        if (!firstSuccess)
        {
            SystemExitUtil.exit(failFast);
        }
    }

    @Override
    public void doInstanceOverThanLimit(int code, String message, boolean failFast)
    {
        // Treated as success: it logs but never exits, even though failFast is passed.
        firstSuccess = true;
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.fine("doInstanceOverThanLimit code = " + code + ", message = " + message);
        }
        String s = LicenseMessages.formatLocalizedNotice("sdk.valid.overthanlimit.title", "sdk.valid.overthanlimit.description", "sdk.valid.overthanlimit.action");
        // It is logged at SEVERE even though firstSuccess was set above.
        LOGGER.severe(s);
        // 记录license信息
        printLicenseInfo();
    }

    @Override
    public void doInstanceClosedLimit(int code, String message)
    {
        // Reaching the closed limit counts as success and never exits.
        firstSuccess = true;
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.fine("doInstanceClosedLimit code = " + code + ", message = " + message);
        }
        // 封口量已达到
        String s = LicenseMessages.formatLocalizedNotice("sdk.valid.closedlimit.title", "sdk.valid.closedlimit.description", "sdk.valid.closedlimit.action");
        // This is logged at SEVERE, but no exit follows, because this case sets firstSuccess.
        LOGGER.severe(s);
        // 记录license信息
        printLicenseInfo();
    }

    @Override
    public void doEditionNoMatch(int code, String message, boolean failFast)
    {
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.fine("doEditionNoMatch code = " + code + ", message = " + message + ", isFailFast = " + failFast);
        }
        // A mismatched edition follows the usual failure path: a localized notice, the license
        // info, then an exit only while firstSuccess is false.
        String s = LicenseMessages.formatLocalizedNotice("sdk.valid.editionnomatch.title", "sdk.valid.editionnomatch.description", "sdk.valid.editionnomatch.action");
        LOGGER.severe(s);
        // 记录license信息
        printLicenseInfo();
        if (!firstSuccess)
        {
            SystemExitUtil.exit(failFast);
        }
    }

    @Override
    public void doLicenseNotFound(int code, String message, boolean failFast)
    {
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.fine("doLicenseNotFound code = " + code + ", message = " + message + ", isFailFast = " + failFast);
        }
        // No license file found uses the same exit rule as the other failures, so it does not exit
        // if an earlier check succeeded.
        String s = LicenseMessages.formatLocalizedNotice("sdk.valid.nofile.title", "sdk.valid.nofile.description", "sdk.valid.nofile.action");
        LOGGER.severe(s);
        // 记录license信息
        printLicenseInfo();
        if (!firstSuccess)
        {
            SystemExitUtil.exit(failFast);
        }
    }

    /**
     * ip变化
     */
    @Override
    public void doIpNoMatch(int code, String message, boolean failFast)
    {
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.fine("doIpNoMatch code = " + code + ", message = " + message + ", isFailFast = " + failFast);
        }

        // An IP mismatch is handled exactly like a MAC mismatch, apart from the message keys.
        String s = LicenseMessages.formatLocalizedNotice("sdk.valid.ipnomatch.title", "sdk.valid.ipnomatch.description", "sdk.valid.ipnomatch.action");
        LOGGER.severe(s);
        // 记录license信息
        printLicenseInfo();
        if (!firstSuccess)
        {
            SystemExitUtil.exit(failFast);
        }
    }

    /**
     * mac地址变化
     */
    @Override
    public void doMacAddressNoMatch(int code, String message, boolean failFast)
    {
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.fine("doMacAddressNoMatch code = " + code + ", message = " + message + ", isFailFast = " + failFast);
        }

        // A MAC mismatch exits only while firstSuccess is false.
        String s = LicenseMessages.formatLocalizedNotice("sdk.valid.macnomatch.title", "sdk.valid.macnomatch.description", "sdk.valid.macnomatch.action");
        LOGGER.severe(s);
        // 记录license信息
        printLicenseInfo();
        if (!firstSuccess)
        {
            SystemExitUtil.exit(failFast);
        }
    }

    /**
     * 授权材料创建时间不一致
     */
    @Override
    public void doCreateTimeNoMatch(int code, String message, boolean failFast)
    {
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.fine("doCreateTimeNoMatch code = " + code + ", message = " + message + ", isFailFast = " + failFast);
        }

        // Never exits, whatever failFast is. getLicense() must be non-null here, because the
        // description includes the creation date.
        String s = LicenseMessages.formatNotice(
                messages.getMessage("sdk.valid.createTimeNoMatch.title"),
                messages.formatMessage("sdk.valid.createTimeNoMatch.description", getLicense().getCreateDate()),
                messages.getMessage("sdk.valid.createTimeNoMatch.action"));
        // This logs at SEVERE, then prints the license info, and the method returns without
        // handling the result code.
        LOGGER.severe(s);
        // 记录license信息
        printLicenseInfo();
    }
}
