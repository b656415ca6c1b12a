/*
 * Runnable wrapper whose run calls stopAll on the LicenseTaskManager it was built with.
 */
package com.pelbevia.commons.license.tasks;

/**
 * 停止所有任务的执行类
 */
class ManagerTaskRunner implements Runnable
{

    final LicenseTaskManager owner;

    ManagerTaskRunner(LicenseTaskManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.stopAll();
    }

}
