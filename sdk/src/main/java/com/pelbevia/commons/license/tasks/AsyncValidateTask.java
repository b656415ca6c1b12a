/*
 * Scheduled task that pairs one LicenseProvider with an AsyncValidateRunner. The runner reads the
 * provider through the package-visible field and sets it up when scheduled.
 */
package com.pelbevia.commons.license.tasks;

import com.pelbevia.commons.license.LicenseProvider;

import java.util.logging.Logger;

/**
 * 异步校验计划任务
 */
public class AsyncValidateTask extends ScheduledTask
{

    static final Logger logger = Logger.getLogger(AsyncValidateTask.class.getName());

    final LicenseProvider provider;

    public AsyncValidateTask(LicenseProvider srcProvider)
    {
        this.provider = srcProvider;
        setWorker(new AsyncValidateRunner(this));
    }

}
