/*
 * Declares how a job runs from either of two request types, a job request or an API request, each
 * producing a ReturnT; only the job-request form declares BizException.
 */
package com.evtatix.xxl.job.task.module.job.service;

import com.evtatix.xxl.job.task.exception.BizException;
import com.evtatix.xxl.job.task.module.job.model.BaseXxlJobApiRequest;
import com.evtatix.xxl.job.task.module.job.model.BaseXxlJobRequest;
import com.evtatix.xxl.job.task.response.ReturnT;

public interface XxlJobService {
    /**
     * 执行操作
     * @param request
     * @throws BizException
     */
    public ReturnT execute(BaseXxlJobRequest request) throws BizException;

    /**
     * 执行操作
     * @param request
     */
    public ReturnT execute(BaseXxlJobApiRequest request);
}
