/*
 * Periodic runner that delegates to the owning task's dynamicLoad, but only while that task is
 * flagged as running.
 */
package com.pelbevia.commons.license.tasks;

/**
 * Dynamic Runner for Worker
 */
class DynamicLoadingRunner implements Runnable
{

    final DynamicLoadingTask owner;

    DynamicLoadingRunner(DynamicLoadingTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (owner.isRunning())
        {
            owner.dynamicLoad();
        }
    }

}
