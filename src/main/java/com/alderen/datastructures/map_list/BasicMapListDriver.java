package com.alderen.datastructures.map_list;

import java.util.HashMap;
import java.util.Map;

/***
 * The default MapListDriver for MapList. This will 'discover' the location
 * of where an element is located in a map list and will update the map
 * accordingly
 *
 * @param <E>
 * @param <K>
 */
public class BasicMapListDriver<E,K> implements MapListDriver<E,K>
{
    /**
     * Key to the element's current index in the list; a put for an existing key replaces its
     * index.
     */
    private final Map<K,Integer> position_map;

    BasicMapListDriver()
    {
        position_map = new HashMap<K,Integer>();
    }

    /***
     * {@inheritDoc}
     */
    @Override
    public int indexOf(E object, MapListKeyFactory<E, K> key_factory)
    {
        // The key comes from the factory; indexOfKey below takes the key directly and ignores the
        // factory.
        Integer index = position_map.get(key_factory.createKey(object));
        // An unmapped key yields null, which is reported as -1.
        if(index == null)
            return -1;
        return index;
    }

    /***
     * {@inheritDoc}
     */
    @Override
    public void updatePosition(E object, int new_index,
                               MapListKeyFactory<E, K> key_factory)
    {
        // Also used to move an existing key after a swap, so no check for an existing key is made.
        position_map.put(key_factory.createKey(object), new_index);
    }


    /***
     * {@inheritDoc}
     */
    @Override
    public int remove(E object, MapListKeyFactory<E, K> key_factory)
    {
        // Returns the index the key held, so the caller knows which slot was vacated.
        Integer index = position_map.remove(key_factory.createKey(object));
        if(index == null)
            return -1;
        return index;
    }

    /***
     * {@inheritDoc}
     */
    @Override
    public void clear()
    {
        position_map.clear();
    }

    /***
     * {@inheritDoc}
     */
    @Override
    public int indexOfKey(K key, MapListKeyFactory<E, K> key_factory)
    {
        Integer index = position_map.get(key);
        if(index == null)
            return -1;
        return index;
    }
}
