/*
 * A size-capped LinkedHashMap that MessageBundle uses to cache bundles per locale.
 */
package com.pelbevia.commons.license.utils.messages;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruMap extends LinkedHashMap
{

    LruMap(int initialCapacity, float loadFactor, boolean accessOrder)
    {
        super(initialCapacity, loadFactor, accessOrder);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.LinkedHashMap#removeEldestEntry(java.util.Map.Entry)
     */
    @Override
    protected boolean removeEldestEntry(Map.Entry eldest)
    {
        // Returning true after an insert drops the eldest entry, so the map never holds more than
        // 9. With accessOrder true, the eldest is the entry least recently read or written.
        return size() > 9;
    }
}
