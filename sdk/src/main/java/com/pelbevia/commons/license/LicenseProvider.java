/*
 * Keeps one LicenseProvider per product key in a static map and drives a BaseLicenseManager
 * through config, init, start, validation and release. config picks a remote IpCheckLicenseService
 * or a LocalLicenseClient from the resolved license type. It then hands the new manager the static
 * pending handler, the handler list and the change listeners collected earlier. init, start, load
 * and getLicenseService each run the earlier step when the manager is still null, so a caller may
 * begin at any of them. validate throttles refreshes to one per skipSeconds, and destroy drops the
 * manager, so a later call builds a new one.
 */
package com.pelbevia.commons.license;

import com.pelbevia.commons.license.control.AbstractLicenseHandler;
import com.pelbevia.commons.license.control.BaseLicenseManager;
import com.pelbevia.commons.license.local.LocalLicenseClient;
import com.pelbevia.commons.license.control.remote.IpCheckLicenseService;
import com.pelbevia.commons.license.decoer.LicenseDataParseToolsV1;
import com.pelbevia.commons.license.lifecycle.Lifecycle;
import com.pelbevia.commons.license.tasks.LicenseTaskManager;
import com.pelbevia.commons.license.utils.EnvConfigEnum;
import com.pelbevia.commons.license.utils.LicenseConfigBuilder;
import com.pelbevia.commons.license.utils.LicenseConfigUtils;
import com.pelbevia.commons.license.utils.VersionInfo;
import com.pelbevia.commons.utils.SystemExitUtil;
import com.melnetix.commons.license.bean.PelbeViaLicense;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * @description sdk license的使用入口
 * 1. single instance,多个instance可用key来区分
 * 2. 维护一个list,不同的的产品都可以获取到
 */
public final class LicenseProvider implements Lifecycle
{
    private static final Logger LOGGER = Logger.getLogger(LicenseProvider.class.getName());

    /**
     * Created by the first getInstance call and keyed by product key; until then the static
     * helpers treat it as empty.
     */
    private static Map<String, LicenseProvider> providers;

    private BaseLicenseManager licenseService;

    /**
     * Copied into the manager only inside config and used by start; changing it after config
     * leaves the existing manager's setting as it was.
     */
    private boolean failFast = true;

    /**
     * Static, so it is shared by all providers; it turns false only when the version is actually
     * logged.
     */
    private static Boolean versionPrinted = true;

    /**
     * Epoch milliseconds of the last accepted check, per instance; 0 means no check has run yet.
     */
    private Long lastCheckTime = 0L;

    private int skipSeconds = 30;

    @Deprecated
    private static final List<LicenseChangeListener> changeListeners = new ArrayList<LicenseChangeListener>();

    /**
     * Static list shared by every provider; config passes it to each new manager, so handlers
     * added before a manager exists still reach it.
     */
    private static List<AbstractLicenseHandler> validListeners = new ArrayList<AbstractLicenseHandler>();

    /**
     * Static; config passes it to each new manager, which may be null if no handler was set.
     */
    private static AbstractLicenseHandler pendingHandler = null;

    public static LicenseProvider getInstance()
    {
        return getInstance(null);
    }

    /**
     * A null key falls back to the LICENSE_PRODUCT_KEY property, and a blank key throws; an
     * unknown key creates, registers and returns a new provider, while a known key returns the
     * stored one.
     */
    public static LicenseProvider getInstance(String productKey)
    {
        if (productKey == null)
        {
            productKey = EnvConfigEnum.LICENSE_PRODUCT_KEY.getConfigProperty();
        }
        if (productKey.trim().isEmpty())
        {
            throw new RuntimeException(EnvConfigEnum.LICENSE_PRODUCT_KEY.getContent() + " is null");
        }
        if (providers == null)
        {
            providers = new ConcurrentHashMap<String, LicenseProvider>();
        }
        if (!providers.containsKey(productKey))
        {
            LicenseProvider licenseProvider = new LicenseProvider();
            licenseProvider.printVersion();
            providers.put(productKey, licenseProvider);
            return licenseProvider;
        }
        // 余下的都是获取原来的实例
        if (providers.size() == 1)
        {
            return providers.values().iterator().next();
        }
        else
        {
            return providers.get(productKey);
        }
    }

    /**
     * Returns a new list, so callers cannot change the map; providers whose key contains
     * "preValidate" (e.g. "xpreValidate") are left out.
     */
    public static Collection<LicenseProvider> getLicenseProviders()
    {
        if (providers == null)
        {
            return new ArrayList<LicenseProvider>();
        }
        ArrayList<LicenseProvider> result = new ArrayList<LicenseProvider>();

        Set<Map.Entry<String, LicenseProvider>> entries = providers.entrySet();
        for (Map.Entry<String, LicenseProvider> entry : entries)
        {
            if (!entry.getKey().contains("preValidate"))
            {
                result.add(entry.getValue());
            }
        }
        return result;
    }

    /**
     * 清理所有provider
     */
    public static void cleanProviders()
    {
        // Only empties the map, without calling destroy on the removed providers, unlike
        // cleanInstance.
        if (providers != null && !providers.isEmpty())
        {
            providers.clear();
        }
    }

    /**
     * 清理指定的provider
     *
     * @param productKey
     */
    public static void cleanInstance(String productKey)
    {
        if (providers != null && !providers.isEmpty())
        {
            // Removing first means a later getInstance for this key builds a fresh provider; an
            // unknown key removes nothing and destroys nothing.
            LicenseProvider licenseProvider = providers.remove(productKey);
            if (licenseProvider != null)
            {
                licenseProvider.destroy();
            }
        }
    }

    private LicenseProvider()
    {
    }

    public void config()
    {
        config(null);
    }

    /**
     * 通过编程方式装载配置
     * <p>
     * 如果有自定义修改，请最先调用此接口
     */
    public void config(LicenseConfig config)
    {
        // Only the first call builds a manager; a later config with a different LicenseConfig
        // keeps the existing one. Every call, including those that build nothing, still registers
        // one more shutdown hook thread.
        if (licenseService == null)
        {
            if (LOGGER.isLoggable(Level.FINE))
            {
                LOGGER.fine("do config license client");
            }

            //初始化配置值
            if (config == null)
            {
                config = LicenseConfigBuilder.loadFromEnv();
            }

            // "remote" and "active" select IpCheckLicenseService; "file" and every other type
            // select LocalLicenseClient.
            String licenseType = LicenseConfigUtils.resolveLicenseType(config).getType();
            switch (licenseType)
            {
                case "remote":
                case "active":
                    //授权服务器远程授权
                    licenseService = new IpCheckLicenseService();
                    // Change listeners reach only the remote manager and are set only when at
                    // least one was added before this call.
                    if (!changeListeners.isEmpty())
                    {
                        ((IpCheckLicenseService) licenseService).setChangeListeners(changeListeners);
                        ((IpCheckLicenseService) licenseService).initChangeListeners();
                    }
                    break;
                case "file":
                default:
                    licenseService = new LocalLicenseClient();
                    break;
            }

            licenseService.setHandler(pendingHandler);

            licenseService.setHandlers(validListeners);

            licenseService.setFailFast(failFast);

            // The config is set after the handlers and failFast.
            licenseService.setConfig(config);
        }
        // 注册退出时执行的管理任务
        Runtime.getRuntime().addShutdownHook(new Thread(LicenseTaskManager.getInstance().createManagerRunner()));
    }

    @Override
    public void init()
    {
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.fine("init license client");
        }
        // With no manager yet, config() with a null argument loads the configuration from the
        // environment.
        if (licenseService == null)
        {
            config();
        }

        // The manager's own init runs only when canRetry reports true.
        if (licenseService.canRetry())
        {
            // 初始化任务和数据
            licenseService.init();
        }
    }

    @Override
    public void start()
    {
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.fine("start license client");
        }
        // 如果未进行初始化，则先初始化
        if (licenseService == null)
        {
            init();
        }
        // Validation runs before the manager starts; its returned license is ignored here.
        validate(failFast);
        licenseService.start();
    }

    public void destroy()
    {
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.fine("destroy license client");
        }
        // getLicenseService runs init when the manager is null, so destroying an unconfigured
        // provider first builds and initializes a manager and then releases it.
        if (getLicenseService() != null)
        {
            licenseService.release();
            licenseService = null;
        }
    }

    public boolean load()
    {
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.fine("load license");
        }
        // 如果未进行初始化，则先初始化
        if (licenseService == null)
        {
            init();
        }
        // Returns the manager's checkValid result after lazily initializing it.
        return licenseService.checkValid();
    }

    /**
     * 根据用户输入的线程限制和授权中的线程限制,返回真实的限制线程数
     *
     * @param systemThreads 用户输入的线程限制
     */
    public int getLimitThreadsByLicense(int systemThreads)
    {
        // getLicenseService may initialize the provider; if initialization has recorded failures,
        // the caller's value is returned unchanged.
        if (getLicenseService().getInitialFailCount() > 0)
        {
            return systemThreads;
        }
        PelbeViaLicense license = getLicense();
        // 返回真实值
        int limitThreadsByLicense = systemThreads;
        // For a test license that allows 4 threads, a request for 8 returns 4; with no license
        // isLimitThreadsByLicense is false, so license is not used.
        if (isLimitThreadsByLicense())
        {
            // 换成最小值
            limitThreadsByLicense = Math.min(license.getTestAllowedThreads(), systemThreads);
        }
        return limitThreadsByLicense;
    }

    /**
     * 是否为测试授权，测试授权需要限制线程数
     *
     * @return
     */
    public boolean isLimitThreadsByLicense()
    {
        PelbeViaLicense license = getLicense();
        if (license == null)
        {
            return false;
        }
        // The first test ignores case and the second does not, so "TEST" and "unittest" match, but
        // "myTestApp" does not.
        return "test".equalsIgnoreCase(license.getProjectName()) || license.getProjectName().contains("test");
    }

    public int getSkipSeconds()
    {
        return skipSeconds;
    }

    /**
     * 当涉及到定时刷新时，本值确定是否跳过执行。默认每30秒，validate会执行一次校验。
     */
    public void setSkipSeconds(int skipSeconds)
    {
        this.skipSeconds = skipSeconds;
    }

    /**
     * 校验授权的合法性
     */
    public PelbeViaLicense validate(boolean isFailFast)
    {
        // 每skipSeconds秒，刷新一次，
        if (shouldCheck())
        {
            // With no manager, validate returns null and does not build one.
            if (licenseService != null)
            {
                //需要重试的才可以使用本功能
                if (!licenseService.canRetry())
                {
                    return null;
                }
                else
                {
                    if (licenseService != null)
                    {
                        if (licenseService.getLicense() == null)
                        {
                            // Loads once when no license is held yet, so refresh works on loaded
                            // data.
                            load();
                        }
                        // A failed refresh falls through to null.
                        if (licenseService.refresh(isFailFast))
                        {
                            return licenseService.getLicense();
                        }
                    }
                    else
                    {
                        LOGGER.severe("please init license provider");
                        // 初始化失败
                        SystemExitUtil.exit(isFailFast);
                    }
                }
            }
        }
        return null;
    }

    private boolean shouldCheck()
    {
        //如果第一次过来，从最开始开始算
        if (lastCheckTime.equals(0L))
        {
            lastCheckTime = System.currentTimeMillis();
            if (LOGGER.isLoggable(Level.FINE))
            {
                LOGGER.fine("isNotSkip = true");
            }
            return true;
        }
        else
        {
            //skipSeconds s+上次验证的值<当前值,则再做一次验证
            if (lastCheckTime + skipSeconds * 1000L < System.currentTimeMillis())
            {
                lastCheckTime = System.currentTimeMillis();
                if (LOGGER.isLoggable(Level.FINE))
                {
                    LOGGER.fine("isNotSkip = true");
                }
                return true;
            }
            // 还没到跳过时间，都不进行检测
            else
            {
                if (LOGGER.isLoggable(Level.FINE))
                {
                    LOGGER.fine("isNotSkip = false");
                }
                return false;
            }
        }
    }

    /**
     * 无论怎样，请确保LicenseProvider初始化操作已经执行，否则本方法返回null
     *
     * @return <ul>
     * <li>null : 表示没有获取到授权</li>
     * <li>not null :  表示有了实效授权</li>
     * </ul>
     */
    public PelbeViaLicense getLicense()
    {
        // Never triggers init, unlike getLicenseService.
        if (licenseService != null)
        {
            return licenseService.getLicense();
        }
        else
        {
            LOGGER.severe("please init license provider");
            return null;
        }
    }

    public String getLicenseId()
    {
        // Reads the field directly without triggering init, so config must already have run.
        return licenseService.getLicenseId();
    }

    public PelbeViaLicense getLicenseInfo()
    {

        // Like getLicense, but a missing license is logged only at FINE level.
        PelbeViaLicense result = null;
        if (licenseService != null)
        {
            result = licenseService.getLicense();
        }
        if (result == null)
        {
            if (LOGGER.isLoggable(Level.FINE))
            {
                LOGGER.fine("please init license provider or set [" + EnvConfigEnum.LICENSE_IS_SYNC.getContent() + "] = true");
            }
        }
        return result;
    }


    public String getLicenseContent()
    {
        String licenseContent = null;
        if (licenseService != null)
        {
            licenseContent = licenseService.getLicenseContent();
        }
        if (licenseContent == null)
        {
            if (LOGGER.isLoggable(Level.FINE))
            {
                LOGGER.fine("please init license provider or set [" + EnvConfigEnum.LICENSE_IS_SYNC.getContent() + "] = true");
            }
        }
        return licenseContent;
    }

    /**
     * 这里是通过源材料获取的id
     */
    public String getSourceLicenseId()
    {
        String licenseId = null;
        if (licenseService != null)
        {
            String content = licenseService.getLicenseContent();
            // Parses the id from the raw license content with LicenseDataParseToolsV1, instead of
            // asking the manager for it.
            licenseId = LicenseDataParseToolsV1.getLicenseId(content);
        }
        if (licenseId == null)
        {
            if (LOGGER.isLoggable(Level.FINE))
            {
                LOGGER.fine("please init license provider or set [" + EnvConfigEnum.LICENSE_IS_SYNC.getContent() + "] = true");
            }
        }
        return licenseId;
    }

    private void printVersion()
    {
        // 单进程只允许输出一次
        if (versionPrinted)
        {
            // Logs only while the LICENSE_VERSION_IS_NEED_PRINT property is empty; after one print
            // the static flag stops every later provider from printing.
            if (EnvConfigEnum.LICENSE_VERSION_IS_NEED_PRINT.getConfigProperty().isEmpty())
            {
                versionPrinted = false;
                LOGGER.info("PelbeVia License SDK Version Number [ " + VersionInfo.getVersionNumber() + " ]");
            }
        }
    }

    public void printLicense()
    {
        // getLicenseService may build and initialize the manager just to print.
        if (getLicenseService() != null)
        {
            getLicenseService().printCurrentLicense();
        }
    }

    public BaseLicenseManager getLicenseService()
    {
        if (licenseService == null)
        {
            init();
        }
        return licenseService;
    }

    /**
     * 当授权被修改，授权菜单发生更动，则给出提醒
     */
    @Deprecated
    public static void addLicenseChangeListener(LicenseChangeListener tm)
    {
        changeListeners.add(tm);
    }

    /**
     * 支持动态设置授权状态监听器,一个provider只允许设置一个,后面的会将原来的替换掉
     */
    public static void setLicenseValidListener(AbstractLicenseHandler handler)
    {
        // Uses the default-key provider; getLicenseService builds and initializes its manager from
        // the environment when missing, and the handler then goes straight to that manager,
        // replacing its current one.
        if (getInstance() != null && getInstance().getLicenseService() != null)
        {
            getInstance().getLicenseService().setHandler(handler);
        }
        else
        {
            pendingHandler = handler;
        }
    }

    /**
     * 支持动态添加授权状态监听器
     */
    public static void addLicenseValidListener(AbstractLicenseHandler handler)
    {
        // Same default-key path as setLicenseValidListener, but the handler is added alongside the
        // existing ones.
        if (getInstance() != null && getInstance().getLicenseService() != null)
        {
            getInstance().getLicenseService().addHandler(handler);
        }
        else
        {
            validListeners.add(handler);
        }
    }

    // 以下方法是针对动态载入的接口

    //重启，内部方法。
    void refresh()
    {
        // Restarts all task manager tasks only when a manager exists and canRetry is true.
        if (licenseService != null && licenseService.canRetry())
        {
            LicenseTaskManager.getInstance().startAll();
        }
    }

    /**
     * 注册动作
     *
     * @param handler
     */
    static void registerListener(DynamicLoadingListener handler)
    {
        // The listener goes to the process-wide LicenseTaskManager, not to this provider.
        LicenseTaskManager.getInstance().getDynamicLoadingTask().addListener(handler);
    }

    /**
     * 等同于 destroy()
     */
    @Deprecated
    public void exit()
    {
        destroy();
    }

    /**
     * Affects only a later config that builds a new manager, and later start calls.
     */
    void setFailFast(boolean failFast)
    {
        this.failFast = failFast;
    }

}
