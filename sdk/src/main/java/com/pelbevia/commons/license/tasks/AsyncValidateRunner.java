/*
 * Runnable that sets up the owning task's LicenseProvider when the executor runs it. It configures
 * the provider with null, then initializes it, then starts it, in that fixed order.
 */
package com.pelbevia.commons.license.tasks;

import java.util.logging.Level;

class AsyncValidateRunner implements Runnable
{

    final AsyncValidateTask owner;

    AsyncValidateRunner(AsyncValidateTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (AsyncValidateTask.logger.isLoggable(Level.FINE))
        {
            AsyncValidateTask.logger.fine("-----------------------------------------------------------------------------");
            AsyncValidateTask.logger.fine("-------------------------     \u5f02\u6b65\u6821\u9a8c\u4efb\u52a1\u6267\u884c      ----------------------------");
            AsyncValidateTask.logger.fine("-----------------------------------------------------------------------------");
        }
        // Unlike the periodic runners, it does not consult owner.isRunning(), so it acts on every
        // execution it is given.
        owner.provider.config(null);
        owner.provider.init();
        owner.provider.start();
    }

}
