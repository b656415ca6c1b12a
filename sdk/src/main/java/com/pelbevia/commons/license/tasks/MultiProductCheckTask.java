/*
 * Scheduled task whose checkMultiProduct uses the default provider's license to decide whether the
 * cross-product check applies. It caches that license and its parsed form in package fields for
 * MultiProductRunner to read afterwards. The task runs on the base 600-second period after a
 * 180-second initial delay.
 */
package com.pelbevia.commons.license.tasks;

import com.pelbevia.commons.license.LicenseProvider;
import com.pelbevia.commons.license.decoer.LicenseDataParseToolsV1;
import com.melnetix.commons.license.bean.PelbeViaLicense;

import java.util.logging.Logger;

/**
 * 多产品交叉验证计划任务
 */
public class MultiProductCheckTask extends ScheduledTask
{

    static final Logger logger = Logger.getLogger(MultiProductCheckTask.class.getName());

    /** 基础License */
    PelbeViaLicense license;

    /** 用于多产品交叉验证的数据对象 */
    PelbeViaLicense parsedLicense;

    /**
     * 重新加载License并判断是否为多产品授权，如果返回true则可以执行
     * 
     * @return 是否需要执行多产品交叉验证
     */
    public boolean checkMultiProduct()
    {
        /* 获取授权对象实体类 */
        license = LicenseProvider.getInstance().getLicenseService().getLicense();
        // Returns false here; license is now null, but parsedLicense keeps whatever an earlier
        // call stored.
        if (null == license)
        {
            return false;
        }
        // 解析出License数据体内容
        String licenseContent = LicenseDataParseToolsV1.getContent(license);
        // 将数据体内容转换为License对象
        parsedLicense = LicenseDataParseToolsV1.transform(licenseContent);
        if (parsedLicense == null)
        {
            return false;
        }
        // 校验产品名称是否是多产品组合记录
        return LicenseDataParseToolsV1.isMultiplyProduct(parsedLicense.getMelneTixName());
    }

    public MultiProductCheckTask()
    {
        setInitialDelay(180);
        setWorker(new MultiProductRunner(this));
    }

}
