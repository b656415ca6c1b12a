/*
 * Eagerly built singleton that owns one instance of each kind of scheduled license task and starts
 * or stops them as a group. startAll picks tasks by provider type. stopAll stops every task, then
 * shuts down the executor that ScheduledTask shares among them. setMustWork gates startAll but
 * refuses to turn it off while any task is running. The expiry task is exposed through
 * getExpiryCheckTask so LicenseCodeHandler can drive it, and an async validation task is created
 * on request.
 */
package com.pelbevia.commons.license.tasks;

import com.pelbevia.commons.license.LicenseProvider;
import com.pelbevia.commons.license.control.BaseLicenseManager;
import com.pelbevia.commons.license.local.LocalLicenseClient;

import java.util.Collection;

/**
 * 管理License守护线程的工具类。通过该类作为入口，获取相关的守护线程。
 */
public final class LicenseTaskManager
{

    /**
     * Created at class load, so every task object exists before getInstance first returns.
     */
    private static final LicenseTaskManager INSTANCE = new LicenseTaskManager();

    /**
     * 任务是否必须工作，默认为true
     */
    private Boolean         mustWork             = true;

    /**
     * 动态加载License周期任务
     */
    private DynamicLoadingTask dynamicLoadingTask = new DynamicLoadingTask();

    /**
     * 每日周期校验任务
     */
    private DailyVerifyTask dailyVerifyTask;

    /**
     * 临期、过期定时任务
     */
    private ExpiryCheckTask expiryCheckTask      = new ExpiryCheckTask();

    /**
     * IP检查周期任务
     */
    private final IpCheckTask ipCheckTask;

    /**
     * 心跳检测周期任务
     */
    private final HeartbeatTask heartbeatTask;

    /**
     * 多产品集合校验任务
     */
    private MultiProductCheckTask multiProductCheckTask;

    /**
     * 异步验证任务执行对象
     */
    private volatile AsyncValidateTask asyncValidateTask;

    public static LicenseTaskManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * dailyVerifyTask, ipCheckTask, heartbeatTask and multiProductCheckTask are built here, while
     * the other tasks come from field initializers. None is scheduled until startAll or another
     * start call.
     */
    private LicenseTaskManager()
    {
        dailyVerifyTask = new DailyVerifyTask();
        ipCheckTask = new IpCheckTask();
        heartbeatTask = new HeartbeatTask();
        multiProductCheckTask = new MultiProductCheckTask();
    }

    /**
     * 停止所有线程任务，并且关闭线程池<br/>
     * 由于守护线程池的线程为守护线程，所以在通常情况下，不会阻止JVM退出。
     */
    public void stopAll()
    {
        // The null checks matter for asyncValidateTask, which is null until
        // createAsyncValidateTask is first called. The other task fields are set when the instance
        // is built.
        if (null != dynamicLoadingTask)
        {
            dynamicLoadingTask.stop();
        }
        if (null != dailyVerifyTask)
        {
            dailyVerifyTask.stop();
        }
        if (null != expiryCheckTask)
        {
            expiryCheckTask.stop();
        }
        if (null != ipCheckTask)
        {
            ipCheckTask.stop();
        }
        if (null != multiProductCheckTask)
        {
            multiProductCheckTask.stop();
        }
        if (null != heartbeatTask)
        {
            heartbeatTask.stop();
        }

        if (null != asyncValidateTask)
        {
            asyncValidateTask.stop();
        }

        // Runs after every stop. The next start call makes ScheduledTask build a fresh executor,
        // so the group can be started again.
        ScheduledTask.shutdownExecutor();
    }

    /**
     * 判断是否有任意任务在运行（已经提交给线程池，但是还没有完成任务）。
     * 
     * @return 是否有任意任务在运行
     */
    public boolean isAnyRunning()
    {
        // Returns true at the first task whose running flag is set. That flag is set by the start
        // calls and cleared by stop.
        if (null != dynamicLoadingTask && dynamicLoadingTask.isRunning())
        {
            return true;
        }

        if (null != dailyVerifyTask && dailyVerifyTask.isRunning())
        {
            return true;
        }

        if (null != expiryCheckTask && expiryCheckTask.isRunning())
        {
            return true;
        }

        if (null != ipCheckTask && ipCheckTask.isRunning())
        {
            return true;
        }

        if (null != multiProductCheckTask && multiProductCheckTask.isRunning())
        {
            return true;
        }

        if (null != heartbeatTask && heartbeatTask.isRunning())
        {
            return true;
        }

        if (null != asyncValidateTask && asyncValidateTask.isRunning())
        {
            return true;
        }
        return false;
    }

    /**
     * 启动各项计划任务，同时开启DailyVerify
     */
    public void startAll()
    {
        // When mustWork is false, nothing starts. The expiry task is never started here.
        // LicenseCodeHandler starts it.
        if (mustWork)
        {
            // These two start on every call with mustWork true. A repeated startAll does nothing
            // to tasks that are already running.
            dailyVerifyTask.startPeriodic();
            multiProductCheckTask.startPeriodic();

            boolean isLoadingFlag = false;
            boolean isHeartBeatFlag = false;

            Collection<LicenseProvider> providers = LicenseProvider.getLicenseProviders();
            // An empty provider collection leaves both flags false, so neither dynamic loading nor
            // heartbeat starts.
            for (LicenseProvider provider : providers)
            {
                BaseLicenseManager service = provider.getLicenseService();

                // Any service that is not a LocalLicenseClient, a null one included, counts as
                // remote and turns on the heartbeat. A mix of both kinds starts both tasks.
                if (service instanceof LocalLicenseClient)
                {
                    isLoadingFlag = true;
                }
                else
                {
                    isHeartBeatFlag = true;
                }
            }
            if (isLoadingFlag)
            {
                /*
                 * 本地认证，开启动态加载
                 */
                dynamicLoadingTask.startPeriodic();
            }
            if (isHeartBeatFlag)
            {
                /*
                 * 非本地认证，开启心跳
                 */
                heartbeatTask.startPeriodic();
            }

            // IpCheckTask.startPeriodic repeats this same scan, so the start would be skipped
            // there too when no polling is needed.
            boolean isStart = ipCheckTask.isIpCheckNeeded();
            if (isStart)
            {
                ipCheckTask.startPeriodic();
            }
        }
    }

    /**
     * 创建停止所有任务的运行对象
     * 
     * @return 停止所有任务的运行对象
     */
    public Runnable createManagerRunner()
    {
        // Each call gives a new ManagerTaskRunner whose run calls stopAll on this manager.
        return new ManagerTaskRunner(this);
    }

    public DynamicLoadingTask getDynamicLoadingTask()
    {
        return dynamicLoadingTask;
    }

    public HeartbeatTask getHeartbeatTask()
    {
        return heartbeatTask;
    }

    public DailyVerifyTask getDailyVerifyTask()
    {
        return dailyVerifyTask;
    }

    public ExpiryCheckTask getExpiryCheckTask()
    {
        return expiryCheckTask;
    }

    public AsyncValidateTask createAsyncValidateTask(LicenseProvider licenseProvider)
    {
        // Returns a new task on every call. The manager keeps the latest, so stopAll stops it.
        asyncValidateTask = new AsyncValidateTask(licenseProvider);
        return asyncValidateTask;
    }

    /**
     * 检测任务是否为工作状态。<br/>
     * 当为false时startAll不会启动任何任务。
     * 
     * @return 任务是否为工作状态
     */
    public Boolean isMustWork()
    {
        return mustWork;
    }

    /**
     * 设置任务是否为工作状态。<br/>
     * 当为false时startAll不会启动任何任务。注意，设置为false必须在停止所有任务之后
     * 
     * @param isMustWorking 任务是否为工作状态
     */
    public void setMustWork(Boolean isMustWorking)
    {
        // Only a change to false is checked; setting true always succeeds, even with tasks
        // running.
        if (!isMustWorking)
        {
            if (isAnyRunning())
            {
                throw new RuntimeException("Worker have started, u can not set no working!");
            }
        }
        mustWork = isMustWorking;
    }
}
