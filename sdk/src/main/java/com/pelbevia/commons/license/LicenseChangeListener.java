/*
 * Given to IpCheckLicenseService by LicenseProvider.config for remote or active licenses;
 * innerProcess receives a LicenseChangeMessage.
 */
package com.pelbevia.commons.license;

import com.melnetix.commons.license.bean.LicenseChangeMessage;

/**
 * 授权数据变化后，需要做一些动作，可实现此接口
 */
@Deprecated
public interface LicenseChangeListener extends DynamicLoadingListener
{
    boolean innerProcess(LicenseChangeMessage licenseChangeMessage);
}
