/*
 * Maps a license result code onto the shared ExpiryCheckTask. The three expiry-type codes make it
 * run every 900 seconds, and a near-expiry code makes it run every 86,400 seconds (one day). Any
 * other code stops it.
 */
package com.pelbevia.commons.license.tasks;

import com.melnetix.commons.license.bean.response.ResultCodeEnum;

/**
 * 根据响应码，对应设置ExpiryCheckTask的属性并且启动或停止该任务。
 */
public class LicenseCodeHandler
{

    /**
     * Shared static period in seconds that rescheduleTask hands to setPeriod.
     */
    private static int retryDelay = 900;

    /**
     * 根据响应码，控制ExpiryCheckTask任务的启停和轮询周期。
     * 
     * @param code
     *            响应码
     */
    public static void handleResultCode(int code)
    {
        if (code == ResultCodeEnum.LICENSE_EXPIRED.getCode() || code == ResultCodeEnum.INSTANCE_CLOSE_LIMIT.getCode() || code == ResultCodeEnum.EXPIRED_LESSBUFDAY.getCode())
        {
            LicenseTaskManager.getInstance().getExpiryCheckTask().setResultCode(code);
            // 设置轮询周期为15分钟
            retryDelay = 900;
            rescheduleTask();
        }
        else if (code == ResultCodeEnum.NEAR_EXPIRED.getCode())
        {
            // 设置轮询周期为1天
            retryDelay = 3600 * 24;
            LicenseTaskManager.getInstance().getExpiryCheckTask().setResultCode(code);
            rescheduleTask();
        }
        else
        {
            cancelTask();
        }
    }

    /**
     * 设置周期并启动ExpiryCheckTask
     */
    private static void rescheduleTask()
    {
        // setPeriod and startPeriodic are both ignored while the task runs. Switching from 900 to
        // 86,400 seconds therefore needs a stop first; until then only the stored result code
        // changes.
        LicenseTaskManager.getInstance().getExpiryCheckTask().setPeriod(retryDelay);
        LicenseTaskManager.getInstance().getExpiryCheckTask().startPeriodic();
    }

    /**
     * 停止ExpiryCheckTask
     */
    private static void cancelTask()
    {
        LicenseTaskManager.getInstance().getExpiryCheckTask().stop();
    }

}
