/*
 * Scheduled task holding the result code that ExpiryCheckRunner passes on. It runs every 900
 * seconds unless LicenseCodeHandler sets another period before starting it.
 */
package com.pelbevia.commons.license.tasks;

import java.util.logging.Logger;

/**
 * 临近过期、过期执行计划任务，执行时进入过期优雅处理。
 */
public class ExpiryCheckTask extends ScheduledTask
{

    static final Logger logger = Logger.getLogger(ExpiryCheckTask.class.getName());

    int resultCode;

    public ExpiryCheckTask()
    {
        stop();
        setPeriod(900);
        setWorker(new ExpiryCheckRunner(this));
    }

    protected void setResultCode(int code)
    {
        resultCode = code;
    }

}
