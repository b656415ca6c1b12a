/*
 * Runs a RetryFunction and calls it again each time it throws IOException, up to retryLimit
 * attempts in total, with an optional pause between attempts. Any other exception propagates at
 * once. The limit and pause are per instance and are read on every attempt.
 */
package com.pelbevia.commons.utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class Retry<T, R> {
    private int retryLimit = 3;
    private int retrySleep = 0;

    public R doRetry(T t, RetryFunction<T, R> func) throws Exception {
        return doRetry(t, func, 1);
    }

    /**
     * time counts the attempts made so far, starting at 1. With retryLimit 3 the function runs at
     * most three times, and the third IOException is rethrown.
     */
    public R doRetry(T t, RetryFunction<T, R> func, int time) throws Exception {
        try {
            return func.apply(t);
        } catch (IOException e) {
            if(time < retryLimit) {
                if (retrySleep != 0) {
                    TimeUnit.MILLISECONDS.sleep(retrySleep);
                }
                return doRetry(t, func, ++time);
            } else {
                throw e;
            }
        }
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    /**
     * 异常重试次数
     * @param retryLimit 重试次数
     */
    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public int getRetrySleep() {
        return retrySleep;
    }

    /**
     * 重试间隔(ms)
     * @param retrySleep 重试间隔
     */
    public void setRetrySleep(int retrySleep) {
        // Negative values are ignored, so the previous pause stays in effect.
        if(retrySleep >= 0) {
            this.retrySleep = retrySleep;
        }
    }
}
