/*
 * Periodic runner that works only while its ExpiryCheckTask is running. On each run it hands the
 * task's stored result code to handleFailure on every registered provider's license service,
 * passing null and false as the other arguments.
 */
package com.pelbevia.commons.license.tasks;

import com.pelbevia.commons.license.LicenseProvider;
import com.pelbevia.commons.license.control.BaseLicenseManager;

import java.util.Collection;
import java.util.logging.Level;

/**
 * Expiry Check Runner for worker
 */
class ExpiryCheckRunner implements Runnable
{

    final ExpiryCheckTask owner;

    ExpiryCheckRunner(ExpiryCheckTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (owner.isRunning())
        {
            if (ExpiryCheckTask.logger.isLoggable(Level.FINE))
            {
                ExpiryCheckTask.logger.fine("-----------------------------------------------------------------------------");
                ExpiryCheckTask.logger.fine("----------------------------\u4e34\u671f\u3001\u8fc7\u671f\u5b9a\u65f6\u4efb\u52a1\u89e6\u53d1\u6267\u884c----------------------------");
                ExpiryCheckTask.logger.fine("-----------------------------------------------------------------------------");
            }
            BaseLicenseManager service;
            Collection<LicenseProvider> providers = LicenseProvider.getLicenseProviders();
            for (LicenseProvider provider : providers)
            {
                // resultCode is read afresh on every run, so a code set by LicenseCodeHandler
                // while the task runs takes effect at the next run. If the code was never set, it
                // is 0.
                service = provider.getLicenseService();
                // 临期过期
                service.handleFailure(owner.resultCode, null, false);

            }
        }
    }

}
