package com.pelbevia.commons.utils.strategy;

/**
 * A piece of work chosen by its code in a StrategyContext.
 */
public interface Strategy {

    String getCode();

    Object execute(Object arg);
}
