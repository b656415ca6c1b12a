/*
 * Scheduled task that reloads the license of each registered provider whose service reports itself
 * valid. After each successful refresh it calls every registered DynamicLoadingListener.
 * DynamicLoadingRunner drives dynamicLoad on the base ScheduledTask schedule (600-second period,
 * 60-second initial delay) once the task is started. Listeners are kept in a map keyed by listener
 * key.
 */
package com.pelbevia.commons.license.tasks;

import com.pelbevia.commons.license.DynamicLoadingListener;
import com.pelbevia.commons.license.LicenseProvider;
import com.pelbevia.commons.license.control.BaseLicenseManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 动态加载License计划任务，执行时候每个配置对象进行动态加载。
 */
public class DynamicLoadingTask extends ScheduledTask
{

    private static final Logger logger = Logger.getLogger(DynamicLoadingTask.class.getName());

    /**
     * 监听器组
     * 
     * @deprecated 已废弃
     */
    @Deprecated
    private final Map listeners = new HashMap<String, DynamicLoadingListener>();

    public DynamicLoadingTask()
    {
        stop();

        setWorker(new DynamicLoadingRunner(this));
    }

    /**
     * 添加License动态加载的的监听器
     * 
     * @param listener
     *            License动态加载的监听器
     */
    public void addListener(DynamicLoadingListener listener)
    {
        // Entries are keyed by getListenerKey, so a listener with the same key replaces the
        // earlier one.
        listeners.put(listener.getListenerKey(), listener);
    }

	/**
	 * 对各授权重新加载License，校验通过后通知监听器。
	 */
	public void dynamicLoad() {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("-----------------------------------------------------------------------------");
			logger.fine("---------------------------------\u52a8\u6001\u52a0\u8f7d\u4efb\u52a1\u89e6\u53d1\u6267\u884c----------------------------");
			logger.fine("-----------------------------------------------------------------------------");
		}

        BaseLicenseManager service;
        boolean validateFlag;

        Collection<LicenseProvider> providers = LicenseProvider.getLicenseProviders();
        for (LicenseProvider provider : providers)
        {
            service = provider.getLicenseService();

            // Services that fail checkValid are skipped with no refresh and no log entry.
            if (service.checkValid())
            {
                if (logger.isLoggable(Level.FINE))
                {
                    logger.fine("----------------------------Do Dynamic Loading " + service.getLicense().getProjectName() + " License Info-----------------------------");
                }
                // A false result skips the listeners for this provider only; the loop continues
                // with the next provider.
                validateFlag = service.refresh(service.getFailFast());
                if (!validateFlag)
                {
                    logger.warning("The license.dat is illegal. Please replace it with a legal file");
                    continue;
                }
                // Listeners run once for each provider that refreshes, so with two valid providers
                // every listener runs twice per pass.
                if (!listeners.isEmpty())
                {
                    String listenerKey = "";
                    // The single try spans the whole loop, so one throwing listener stops the rest
                    // for this provider. listenerKey is set before exec, so the warning names the
                    // listener that failed.
                    try
                    {
                        for (Object o : listeners.values())
                        {
                            DynamicLoadingListener listener = (DynamicLoadingListener) o;
                            listenerKey = listener.getListenerKey();
                            listener.exec();
                        }
                    }
                    catch (Exception e)
                    {
                        logger.warning("Dynamic loading license listener exec [" + listenerKey + "] failed by" + e.getMessage());
                    }
                }
            }
        }
    }

}
