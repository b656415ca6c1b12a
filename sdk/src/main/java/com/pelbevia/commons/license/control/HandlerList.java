/*
 * Holds a chain's handlers, seeded with that chain's current handler when built.
 */
package com.pelbevia.commons.license.control;

import java.util.ArrayList;

class HandlerList extends ArrayList {
    final HandlerChain chain;

    HandlerList(HandlerChain chain) {
        this.chain = chain;
        this.add(chain.handler);
    }
}
