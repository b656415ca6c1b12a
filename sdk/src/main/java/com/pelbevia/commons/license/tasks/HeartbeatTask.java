/*
 * Scheduled task that runs a HeartbeatRunner every 20 seconds, after the base 60-second initial
 * delay, once started.
 */
package com.pelbevia.commons.license.tasks;

import java.util.logging.Logger;

/**
 * 远程授权服务周期运行任务
 */
public class HeartbeatTask extends ScheduledTask
{

    static final Logger logger = Logger.getLogger(HeartbeatTask.class.getName());

    public HeartbeatTask()
    {
        // 20秒
        setPeriod(20);
        stop();
        setWorker(new HeartbeatRunner(this));
    }

}
