package com.pelbevia.commons.license.tasks;

import java.util.concurrent.ThreadFactory;

/**
 * A factory of {@code daemon} threads. Each call creates a new named thread in daemon mode.
 *
 */
final class DaemonThreadFactory implements ThreadFactory
{

    @Override
    public Thread newThread(Runnable runnable)
    {
        Thread runner = new Thread(runnable, "Northwind-License-Task-Executor");
        // Daemon threads do not keep the JVM alive. Every thread gets the same name.
        runner.setDaemon(true);
        return runner;
    }

}
