/*
 * Checks required request parameters and throws a BizException whose message names the missing
 * parameter.
 */
package com.evtatix.xxl.job.task.util;

import com.evtatix.xxl.job.task.exception.BizException;

public class AssertUtil {

    /**
     * 判断字段是否非空
     * @param obj
     * @param name
     */
    public static void notEmpty(Object obj,String name){

        if (obj == null){
            throw new BizException(String.format("缺少请求参数{%s}",name));
        }

        // A string holding only whitespace, such as "  ", also counts as missing; any other
        // non-null object passes, including empty collections.
        if (obj instanceof String && ((String)obj).trim().length() == 0){
            throw new BizException(String.format("缺少请求参数{%s}",name));
        }
    }
}
