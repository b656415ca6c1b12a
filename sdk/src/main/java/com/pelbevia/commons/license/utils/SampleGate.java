/*
 * Counts calls and lets one in every interval through, using per-instance mutable counter state.
 */
package com.pelbevia.commons.license.utils;

import java.util.logging.Logger;

/**
 * 用于限制节流阀
 */
public class SampleGate {
    private static final Logger logger = Logger.getLogger(SampleGate.class.getName());

    private int count = 0;
    private int interval = 1000;

    public SampleGate() {
    }

    public SampleGate(int reductionBase) {
        this.interval = reductionBase;
    }

    /**
     * 判断是否需要采样
     * @return boolean
     */
    public boolean shouldSample(){
        if (this.count == Integer.MAX_VALUE) {
            this.count = 0;
        }
        // The first call passes, then every interval-th call after it; with the default of 1000
        // that is calls 1, 1001, 2001 and so on. An interval of 0 throws ArithmeticException.
        return this.count++ % this.interval == 0;
    }
}
