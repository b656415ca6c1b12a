/*
 * Periodic runner for the cross-product check. When the task is running and checkMultiProduct
 * reports a multi-product license, it compares how many product names the parsed license lists
 * with how many providers are registered. On a mismatch it logs as severe, prints the default
 * license and calls SystemExitUtil.exit with the default service's fail-fast flag.
 */
package com.pelbevia.commons.license.tasks;

import com.pelbevia.commons.license.LicenseProvider;
import com.pelbevia.commons.license.control.BaseLicenseManager;
import com.pelbevia.commons.license.decoer.LicenseDataParseToolsV1;
import com.pelbevia.commons.license.utils.messages.LicenseMessages;
import com.pelbevia.commons.utils.SystemExitUtil;

import java.util.Collection;
import java.util.logging.Level;

/**
 * 多产品交叉验证 执行Runnable对象
 */
class MultiProductRunner implements Runnable
{

    final MultiProductCheckTask owner;

    MultiProductRunner(MultiProductCheckTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (owner.isRunning())
        {
            // Must come before any read of owner.license or owner.parsedLicense, since this call
            // sets both for this run.
            if (owner.checkMultiProduct())
            {
                if (MultiProductCheckTask.logger.isLoggable(Level.FINE))
                {
                    MultiProductCheckTask.logger.fine("-----------------------------------------------------------------------------");
                    MultiProductCheckTask.logger.fine("-------------------------\u591a\u4ea7\u54c1\u4ea4\u53c9\u6388\u6743\u9a8c\u8bc1\u4efb\u52a1\u89e6\u53d1\u6267\u884c----------------------------");
                    MultiProductCheckTask.logger.fine("-----------------------------------------------------------------------------");
                }
                BaseLicenseManager service;

                Collection<LicenseProvider> providers = LicenseProvider.getLicenseProviders();
                StringBuilder usedNameMsg = new StringBuilder();
                boolean usedNameMsgFirstTime = true;
                boolean isIncludeMelneTix = false;
                for (LicenseProvider provider : providers)
                {
                    service = provider.getLicenseService();
                    // Every provider's product name goes into usedNameMsg, comma-separated, for
                    // the error message below.
                    String productName = service.getLicense().getMelneTixName();
                    if (usedNameMsgFirstTime)
                    {
                        usedNameMsgFirstTime = false;
                        usedNameMsg.append(productName);
                    }
                    else
                    {
                        usedNameMsg.append(",").append(productName);
                    }
                    // Case-insensitive match against the base license's product name; one match is
                    // enough.
                    if (productName.equalsIgnoreCase(owner.license.getMelneTixName()))
                    {
                        isIncludeMelneTix = true;
                    }
                }

                // Empty, for example, when no provider is registered, leaving nothing to compare.
                if (usedNameMsg.length() == 0)
                {
                    return;
                }

                if (!isIncludeMelneTix)
                {
                    // 各授权中不包含基础License的产品名称，本次不做校验
                    return;
                }

                // Only the counts are compared, not the names. A parsed name splitting into three
                // products against two providers takes the exit path, while three against three
                // passes even if the names differ.
                String[] nameList = LicenseDataParseToolsV1.splitProductName(owner.parsedLicense.getMelneTixName());
                if (nameList.length != providers.size())
                {
                    // Joins the expected names with commas, the same way usedNameMsg was built.
                    StringBuilder nameMsg = new StringBuilder();
                    boolean firstTime = true;
                    for (String name : nameList)
                    {
                        if (firstTime)
                        {
                            firstTime = false;
                            nameMsg.append(name);
                        }
                        else
                        {
                            nameMsg.append(",").append(name);
                        }
                    }
                    MultiProductCheckTask.logger.severe("License use for multiple product names: " + nameMsg + ".  But we only found " + usedNameMsg);
                    // Builds a localized notice from three message keys and logs it as severe
                    // after the count-mismatch message.
                    String logMessage = LicenseMessages.formatLocalizedNotice("sdk.valid.multi.title", "sdk.valid.multi.description", "sdk.valid.multi.action");
                    MultiProductCheckTask.logger.severe(logMessage);
                    LicenseProvider.getInstance().getLicenseService().printCurrentLicense();
                    // The fail-fast flag passed here comes from the default provider, not from the
                    // providers that were counted.
                    SystemExitUtil.exit(LicenseProvider.getInstance().getLicenseService().getFailFast());
                }
            }
        }
    }

}
