/*
 * Unchecked exception that carries only a message; the required-parameter check throws it.
 */
package com.evtatix.xxl.job.task.exception;

/**
 * 业务异常，不受检
 */
public class BizException extends RuntimeException {

    public BizException(String message) {
        super(message);
    }
}
