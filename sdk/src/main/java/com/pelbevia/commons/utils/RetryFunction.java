/*
 * A single operation that Retry can repeat; it may throw any exception.
 */
package com.pelbevia.commons.utils;

public interface RetryFunction<T, R> {
    R apply(T t) throws Exception;
}
