/*
 * Heartbeat worker scheduled by HeartbeatTask. While its owner reports running, each pass logs a
 * FINE banner and then calls checkValid on the license service of every registered provider, in
 * the order the collection gives. It uses the owner's logger and running state and keeps no state
 * of its own.
 */
package com.pelbevia.commons.license.tasks;

import com.pelbevia.commons.license.LicenseProvider;
import com.pelbevia.commons.license.control.BaseLicenseManager;

import java.util.Collection;
import java.util.logging.Level;

/**
 * Heartbeat Task Runner for worker
 */
class HeartbeatRunner implements Runnable
{

    /**
     * Set once by the constructor. Each pass reads isRunning from it.
     */
    final HeartbeatTask owner;

    HeartbeatRunner(HeartbeatTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // A stopped owner makes the pass return at once, even if the executor still fires it.
        if (owner.isRunning())
        {
            if (HeartbeatTask.logger.isLoggable(Level.FINE))
            {
                HeartbeatTask.logger.fine("-----------------------------------------------------------------------------");
                HeartbeatTask.logger.fine("------------------------------------\u5fc3\u8df3\u4efb\u52a1\u89e6\u53d1\u6267\u884c----------------------------");
                HeartbeatTask.logger.fine("-----------------------------------------------------------------------------");
            }

            BaseLicenseManager service;
            
            // Every provider is visited, including local ones.
            Collection<LicenseProvider> providers = LicenseProvider.getLicenseProviders();
            for (LicenseProvider provider : providers)
            {
                service = provider.getLicenseService();
                
                // Only checkValid is called and its result is dropped. An exception here stops all
                // later heartbeats.
                service.checkValid();
            }
        }
    }

}
