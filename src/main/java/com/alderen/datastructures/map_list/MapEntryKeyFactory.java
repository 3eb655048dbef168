package com.alderen.datastructures.map_list;

import java.util.Map;

/***
 * A simple MapListKeyFactory that treats objects as map entries and returns
 * their keys
 *
 * @param <E>
 * @param <K>
 */
public class MapEntryKeyFactory<E,K> implements MapListKeyFactory<Map.Entry<K, E>,K>
{
    /***
     * {@inheritDoc}
     */
    @Override
    public K createKey(final Map.Entry<K,E> object)
    {
        // Two entries with equal keys therefore share one position.
        return object.getKey();
    }
}
