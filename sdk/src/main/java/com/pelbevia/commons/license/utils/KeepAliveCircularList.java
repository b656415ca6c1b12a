/*
 * Keeps up to 100 candidate elements in insertion order and hands them out round-robin from a
 * remembered start position. getCircularNext(0) returns the current element, getCircularNext(n)
 * the one n places further with wrap-around, and flushUsefulIndex(n) makes that element the new
 * start. getTryLimitTimes reports max(size, 3), e.g. 5 for five elements and 3 for two. The lock
 * is held while adding elements and while computing an offset index.
 */
package com.pelbevia.commons.license.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * @Title: KeepAliveCircularList
 * @Package com.pelbevia.commons.license.utils
 * @description 基于循环列表的重试机制 <br>
 */
public class KeepAliveCircularList {

    private final static Logger LOGGER = Logger.getLogger(KeepAliveCircularList.class.getName());

    /**
     * Elements are only ever added, never removed, so a stored start index stays within range.
     */
    private List elements;

    /**
     * Start position; begins at 0 and is only replaced by a result of findUsefulIndex, which lies
     * in 0 to size minus 1.
     */
    private int usefulIndex = 0;

    private int tryLimitTimes = 3;

    private final Lock lock = new ReentrantLock();

    public KeepAliveCircularList() {
        this.elements = new ArrayList();
    }

    public void addElements(List params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        this.lock.lock();
        try {
            // The check covers existing plus new elements, so 90 held plus 20 offered throws and
            // adds none of them.
            if (size() + params.size() > 100) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("Capacity so large, updateTryLimitTimes(" + size() + params.size() + ")");
                }
                throw new IllegalArgumentException("KeepAliveCircular so large. more than 100.");
            }
            this.elements.addAll(params);
            // Recomputed after every successful addition, so the limit grows with the list.
            updateTryLimitTimes();
        } finally {
            this.lock.unlock();
        }
    }

    public void addElementArray(Object[] params) {
        if (params == null || params.length <= 0) {
            return;
        }
        addElements(Arrays.asList(params));
    }

    public int getTryLimitTimes() {
        return tryLimitTimes;
    }

    public int size() {
        return this.elements.size();
    }

    private void updateTryLimitTimes() {
        int newSize = size();
        tryLimitTimes = Math.max(newSize, 3);
    }

    /**
     * Offset 0 returns the start without locking or wrapping. Otherwise wraps modulo size, e.g.
     * four elements, start 3, offset 2 gives (3 + 2) % 4 = 1; an empty list with a positive offset
     * throws ArithmeticException.
     */
    private int findUsefulIndex(int tryTimes) {
        if (tryTimes == 0) {
            return usefulIndex;
        }
        this.lock.lock();
        try {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("findUseFulIndex(" + tryTimes + "), usefulIndex=" + usefulIndex);
            }
            int tmpIndex = tryTimes + usefulIndex;
            return tmpIndex % this.elements.size();
        } finally {
            lock.unlock();
        }
    }

    /**
     * @Param 0：usefulIndex
     * @Return java.lang.Object
     *
     */
    public Object getCircularNext(int tryTimes) {
        // An empty list returns null before the negative check, so a negative offset on an empty
        // list does not throw.
        if (this.elements.isEmpty()) {
            return null;
        }
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("getCircularNext(" + tryTimes + "), usefulIndex=" + usefulIndex);
        }
        if (tryTimes < 0) {
            throw new IllegalArgumentException("tryTimes can not less than 0");
        }
        return this.elements.get(findUsefulIndex(tryTimes));
    }

    /**
     * 将可用位置向后移动tryTimes个元素
     */
    public void flushUsefulIndex(int tryTimes) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("flushUsefulIndex(" + tryTimes + "), usefulIndex=" + usefulIndex);
        }
        if (tryTimes < 0) {
            throw new IllegalArgumentException("tryTimes can not less than 0");
        }
        // Moves the start by the offset with wrap-around; an offset of 0 leaves it unchanged.
        this.usefulIndex = findUsefulIndex(tryTimes);
    }

    public boolean hasMultipleElements() {
        return this.elements.size() > 1;
    }
}
