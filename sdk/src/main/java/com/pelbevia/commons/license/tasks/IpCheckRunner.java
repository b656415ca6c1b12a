/*
 * IP polling worker that IpCheckTask schedules every 59 s. While its owner reports running, each
 * pass logs a FINE banner and takes the default provider's license service. When that service is
 * an IpCheckLicenseService with polling enabled, the pass asks its IP config to check the address.
 * Nothing is kept between passes.
 */
package com.pelbevia.commons.license.tasks;

import com.pelbevia.commons.license.LicenseProvider;
import com.pelbevia.commons.license.control.BaseLicenseManager;
import com.pelbevia.commons.license.control.remote.IpCheckLicenseService;

import java.util.logging.Level;

/**
 * IP轮询激活 IP监控 Runnable
 */
class IpCheckRunner implements Runnable
{

    final IpCheckTask owner;

    IpCheckRunner(IpCheckTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (owner.isRunning())
        {
            if (IpCheckTask.logger.isLoggable(Level.FINE))
            {
                IpCheckTask.logger.fine("-----------------------------------------------------------------------------");
                IpCheckTask.logger.fine("------------------------- \u8f6e\u8be2\u68c0\u67e5\u914d\u7f6e\u5bf9\u8c61\u4e2d\u7684IP\u5730\u5740 ----------------------------");
                IpCheckTask.logger.fine("-----------------------------------------------------------------------------");
            }

            BaseLicenseManager service;

            // Only the provider from getInstance() is checked. Other providers that enabled
            // polling are not polled here.
            LicenseProvider provider = LicenseProvider.getInstance();
            service = provider.getLicenseService();

            // A service of any other type makes the pass do nothing. The polling flag is read
            // again on every pass, so turning it off later stops the address checks without
            // stopping the task.
            if (service instanceof IpCheckLicenseService)
            {
                /*
                 * 必要的检测，类型强制转换
                 */
                if (((IpCheckLicenseService) service).getIpConfig().isIpPollingEnabled())
                {
                    ((IpCheckLicenseService) service).getIpConfig().checkIpAddress();
                }
            }
        }
    }

}
