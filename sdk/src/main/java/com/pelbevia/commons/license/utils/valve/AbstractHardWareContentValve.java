/*
 * Base class for hardware checks. Each subclass names one property (getContentInfo) and reads its
 * current value (getContentValue). compareParam tests a licensed property map against the machine,
 * and genHardWareId renders the property as "name@value".
 */
package com.pelbevia.commons.license.utils.valve;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractHardWareContentValve implements HardWareContentValve {
    private static final Logger logger = Logger.getLogger(AbstractHardWareContentValve.class.getName());

    /**
     * 参数比较
     *
     * @param content
     * @return
     */
    @Override
    public Boolean compareParam(Map content) {
        // A map without this property imposes no constraint, so the check passes.
        if (!content.containsKey(getContentInfo())) {
            return Boolean.TRUE;
        }
        boolean result = false;
        String actualValue = null;
        if (getContentInfo().equals("ip") || getContentInfo().equals("mac")) {
            // ip and mac can have several current values, so matching any element of
            // getContentValues counts. With the default empty list this is always false.
            result = getContentValues().contains(content.get(getContentInfo()));
        } else {
            try {
                // If reading the value throws, actualValue stays null and the comparison below
                // gives false.
                actualValue = String.valueOf(getContentValue());
            } catch (Exception e) {
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("getContentValue failed by" + e.getMessage() + e.getMessage());
                }
            }
            // The licensed value is cast to String and compared with the current value.
            result = (((String) content.get(getContentInfo())).equals(actualValue)) ? true : false;
        }
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("compare result :" + result + "actual : " + actualValue);
        }
        return result;
    }

    /**
     * 硬件id生成
     *
     * @return
     */
    @Override
    public String genHardWareId() {
        String currentVal = null;
        try {
            currentVal = String.valueOf(getContentValue());
        } catch (Exception e) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("getContentValue failed by" + e.getMessage());
            }
        }
        // If the value cannot be read, the id is "" instead. For example, name "cpu" with value
        // "ABC" gives "cpu@ABC".
        if (currentVal == null || "".equals(currentVal) || currentVal.length() == 0) {
            return "";
        }
        return getContentInfo() + SPLIT_FLAG + currentVal;
    }

    /**
     * 获取当前值key
     *
     * @return
     */
    public abstract String getContentInfo();

    /**
     * 获取当前实际值
     *
     * @return
     */
    public abstract String getContentValue();

    /**
     * compareParam matches ip and mac against this list, so those checks need it overridden with
     * the current addresses.
     */
    public List getContentValues() {
        return new ArrayList();
    }

}
