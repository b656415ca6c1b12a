/*
 * Periodic check that refreshes every registered provider's license service once a day. A run
 * inside 06:00–06:04 local time refreshes all services and sets the shared verifiedToday flag. A
 * run inside 18:00–18:04 clears the flag so the next morning's window fires again.
 */
package com.pelbevia.commons.license.tasks;

import com.pelbevia.commons.license.LicenseProvider;
import com.pelbevia.commons.license.control.BaseLicenseManager;

import java.util.Collection;
import java.util.Date;
import java.util.logging.Level;

/**
 * The Daily Verify Runner for worker
 */
class DailyVerifyRunner implements Runnable
{

    final DailyVerifyTask owner;

    DailyVerifyRunner(DailyVerifyTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (owner.isRunning())
        {
            String currentTimeStr = DailyVerifyTask.timeFormat.format(new Date());
            // The flag keeps the refresh to one per morning. With runs 299 seconds apart, runs at
            // 06:00:00 and 06:04:59 could both match, and the flag stops the second.
            if (!DailyVerifyTask.verifiedToday && ("06:00".equals(currentTimeStr) || "06:01".equals(currentTimeStr) || "06:02".equals(currentTimeStr) || "06:03".equals(currentTimeStr) || "06:04".equals(currentTimeStr)))
            {
                if (DailyVerifyTask.logger.isLoggable(Level.FINE))
                {
                    DailyVerifyTask.logger.fine("-----------------------------------------------------------------------------");
                    DailyVerifyTask.logger.fine("------------------------------\u6bcf\u65e5\u5468\u671f\u6821\u9a8c\u4efb\u52a1\u89e6\u53d1\u6267\u884c----------------------------");
                    DailyVerifyTask.logger.fine("-----------------------------------------------------------------------------");
                }
                BaseLicenseManager service;
                Collection<LicenseProvider> providers = LicenseProvider.getLicenseProviders();
                for (LicenseProvider provider : providers)
                {
                    service = provider.getLicenseService();
                    // Each service refreshes with its own fail-fast setting, and the refresh
                    // result is not examined here.
                    service.refresh(service.getFailFast());
                }
                DailyVerifyTask.verifiedToday = true;
            }
            // The reset is tied to the evening window. If no run lands between 18:00 and 18:04,
            // the flag stays set and the next morning's refresh is skipped.
            if (DailyVerifyTask.verifiedToday && ("18:00".equals(currentTimeStr) || "18:01".equals(currentTimeStr) || "18:02".equals(currentTimeStr) || "18:03".equals(currentTimeStr) || "18:04".equals(currentTimeStr)))
            {
                DailyVerifyTask.verifiedToday = false;
            }
        }
    }

}
