package com.pelbevia.commons.utils.strategy;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds strategies in the order they were added. Several strategies may share a code, and all of
 * them run for it.
 */
public class StrategyContext {

    private final List<Strategy> strategies = new CopyOnWriteArrayList<Strategy>();

    public void addStrategy(Strategy strategy) {
        strategies.add(strategy);
    }

    public void clearStrategy() {
        strategies.clear();
    }

    public boolean isEmpty() {
        return strategies.isEmpty();
    }

    /**
     * Returns the result of every strategy registered under code, empty when there is none.
     */
    public List execute(String code, Object arg) {
        List results = new ArrayList();
        for (Strategy strategy : strategies) {
            if (strategy.getCode().equals(code)) {
                results.add(strategy.execute(arg));
            }
        }
        return results;
    }
}
