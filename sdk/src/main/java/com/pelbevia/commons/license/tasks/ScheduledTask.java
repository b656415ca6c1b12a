/*
 * Base class for the license tasks. Each subclass supplies a worker Runnable plus a period and
 * initial delay in seconds, and the start calls submit it to one executor shared by all tasks.
 * That executor is built on demand as a single daemon thread. A volatile running flag, set by
 * startPeriodic or startOnce and cleared by stop, gates restarts and configuration changes. The
 * daily, dynamic-loading, expiry and multi-product runners also check it before working. Because
 * the executor has one thread, runs of different tasks never overlap, and a slow worker delays the
 * others.
 */
package com.pelbevia.commons.license.tasks;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * 计划任务基类，负责执行计划任务的基础结构。该类定义了周期，是否运行的标记，以及线程的启动与关闭等。
 */
public abstract class ScheduledTask
{

    private static final Logger logger = Logger.getLogger(ScheduledTask.class.getName());

    private static ScheduledExecutorService executor = null;

    private ScheduledFuture future;

    private volatile boolean running = false;

    /**
     * Defaults for tasks that do not set their own: a 600-second period and a 60-second initial
     * delay.
     */
    private Integer period = 600;

    private Integer initialDelay = 60;

    /**
     * 定时任务执行的逻辑
     */
    private Runnable worker;

    /**
     * 创建单例的守护线程池，第一次外部请求，将创建线程池；后续请求，将检查已经存在的线程池是否关闭，已经关闭则重新构建线程池，否则使用原来的线程池。
     */
    private static void ensureExecutor()
    {
        // Also rebuilds after shutdownExecutor, which sets the field to null, so tasks can be
        // started again after stopAll.
        if (null == executor || executor.isShutdown() || executor.isTerminated())
        {
            executor = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
        }
    }

    /**
     * 停止该计划任务。
     * 
     */
    public void stop()
    {
        if (running)
        {
            running = false;
            // future stays null if the task was never scheduled or was started without a worker.
            if (null != future)
            {
                future.cancel(true);
            }
        }
    }

    /**
     * 周期性执行该计划任务。
     * 
     */
    public void startPeriodic()
    {
        ensureExecutor();
        if (!isRunning())
        {
            // Drops a leftover future from an earlier start before scheduling a new one.
            if (null != future && !future.isCancelled())
            {
                future.cancel(true);
            }
            running = true;
            // The task counts as running even when no worker is set, so it must be stopped before
            // a later start can schedule one.
            if (getWorker() != null)
            {
                // Under scheduleAtFixedRate, an exception thrown by the worker suppresses all
                // later runs of this task.
                future = executor.scheduleAtFixedRate(getWorker(), initialDelay, getPeriod(), TimeUnit.SECONDS);
            }
        }
    }

    /**
     * 执行一次该计划任务。
     * 
     */
    public void startOnce()
    {
        ensureExecutor();
        if (!isRunning())
        {
            if (null != future && !future.isCancelled())
            {
                future.cancel(true);
            }
            running = true;
            if (getWorker() != null)
            {
                future = executor.schedule(getWorker(), initialDelay, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * 判断该任务是否再运行（已经提交给线程池，但是还没有完成任务）。
     * 
     * @return 该任务是否再运行。
     */
    public boolean isRunning()
    {
        return running;
    }

    /**
     * 设置该计划任务的初始延时。在该任务运行期间，不允许修改初始延时。
     * 
     * @param initialDelay 初始延时（秒）。
     */
    public void setInitialDelay(Integer initialDelay)
    {
        if (!running)
        {
            this.initialDelay = initialDelay;
        }
    }

    /**
     * 获取该计划任务的执行间隔（秒）。
     * 
     * @return 该计划任务的执行间隔（秒）。
     */
    public Integer getPeriod()
    {
        return period;
    }

    /**
     * 设置该计划任务的执行间隔（秒）。
     * 
     * @param period 计划任务的执行间隔（秒），零值以及运行期间不允许修改执行间隔。
     */
    public void setPeriod(Integer period)
    {
        // Zero, an unchanged value and any change while running are all ignored. ExpiryCheckTask's
        // constructor call with 900 therefore takes effect, but a LicenseCodeHandler call on a
        // running task does not.
        if (period != 0 && !this.period.equals(period) && !isRunning())
        {
            this.period = period;
        }
    }

    /**
     * 获取该任务需要执行的逻辑。
     * 
     * @return 该任务需要执行的逻辑。
     */
    public Runnable getWorker()
    {
        return worker;
    }

    /**
     * 设置该任务需要执行的逻辑。
     * 
     * @param worker 该任务需要执行的逻辑。
     */
    public void setWorker(Runnable worker)
    {
        this.worker = worker;
    }

    /**
     * 关闭线程池。
     * 
     */
    public static void shutdownExecutor()
    {
        if (null != executor && !executor.isShutdown())
        {
            executor.shutdown();
            executor = null;
        }
    }

}
