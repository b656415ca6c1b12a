/*
 * Scheduled task for IP polling that starts only when some registered provider's service is an
 * IpCheckLicenseService with IP polling enabled. isIpCheckNeeded and the startPeriodic override
 * apply the same scan. LicenseTaskManager can therefore test first, while direct start calls are
 * still guarded. The IpCheckRunner runs every 59 seconds after a 59-second initial delay.
 */
package com.pelbevia.commons.license.tasks;

import com.pelbevia.commons.license.LicenseProvider;
import com.pelbevia.commons.license.control.BaseLicenseManager;
import com.pelbevia.commons.license.local.LocalLicenseClient;
import com.pelbevia.commons.license.control.remote.IpCheckLicenseService;

import java.util.Collection;
import java.util.logging.Logger;

/**
 * IP轮询执行计划任务
 */
public class IpCheckTask extends ScheduledTask
{

    static final Logger logger = Logger.getLogger(IpCheckTask.class.getName());

    /**
     * 判断是否存在需要IP轮询的授权
     * 
     * @return the ip task need running
     */
    public boolean isIpCheckNeeded()
    {
        Collection<LicenseProvider> providers = LicenseProvider.getLicenseProviders();

        boolean isNeed = false;
        // An empty provider collection leaves the result false.
        for (LicenseProvider provider : providers)
        {
            BaseLicenseManager service = provider.getLicenseService();

            // Local clients are passed over and never trigger polling, even though this branch is
            // empty.
            if (service instanceof LocalLicenseClient)
            {
                /*
                 * 表明为含有动态加载功能的本地授权
                 */
            }
            else if (service instanceof IpCheckLicenseService)
            {
                /*
                 * 必要的检测，类型强制转换
                 */
                if (((IpCheckLicenseService) service).getIpConfig().isIpPollingEnabled())
                {
                    isNeed = true;
                    // The first enabled service settles the answer, so the scan stops there.
                    break;
                }
            }
        }

        return isNeed;
    }

    /**
     * 仅当存在需要IP轮询的授权时，周期性执行该计划任务
     */
    @Override
    public void startPeriodic()
    {
        Collection<LicenseProvider> providers = LicenseProvider.getLicenseProviders();

        boolean isStart = false;
        for (LicenseProvider provider : providers)
        {
            BaseLicenseManager service = provider.getLicenseService();

            if (service instanceof LocalLicenseClient)
            {
                /*
                 * 表明为含有动态加载功能的本地授权
                 */
            }
            else if (service instanceof IpCheckLicenseService)
            {
                /*
                 * 必要的检测，类型强制转换
                 */
                if (((IpCheckLicenseService) service).getIpConfig().isIpPollingEnabled())
                {
                    isStart = true;
                    break;
                }
            }
        }

        // With no polling service the call does nothing and running stays false, so isRunning
        // reports this task as idle.
        if (isStart)
        {
            super.startPeriodic();
        }
    }

    public IpCheckTask()
    {
        setInitialDelay(59);
        setPeriod(59);
        stop();
        setWorker(new IpCheckRunner(this));
    }

}
