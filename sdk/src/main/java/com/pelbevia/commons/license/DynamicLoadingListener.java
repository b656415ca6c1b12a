/*
 * Keyed callback that LicenseProvider.registerListener adds to LicenseTaskManager's dynamic
 * loading task.
 */
package com.pelbevia.commons.license;

@Deprecated
public interface DynamicLoadingListener
{
    String getListenerKey();

    void exec();
}
