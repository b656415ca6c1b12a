/*
 * Holds the state shared with DailyVerifyRunner: a logger, an HH:mm formatter and a static
 * verifiedToday flag. It schedules the runner every 299 seconds, just under the five-minute width
 * of the runner's time windows.
 */
package com.pelbevia.commons.license.tasks;

import java.text.SimpleDateFormat;
import java.util.logging.Logger;

/**
 * 每日定时检查任务，通过认证检查是否合规，并且配置、规则合规检查。
 */
public class DailyVerifyTask extends ScheduledTask
{

    static final Logger logger = Logger.getLogger(DailyVerifyTask.class.getName());

    static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    static Boolean verifiedToday = false;

    public DailyVerifyTask()
    {
        stop();
        // 此处每5分钟触发执行。
        setPeriod(299);
        setInitialDelay(299);
        setWorker(new DailyVerifyRunner(this));
    }

}
