package com.alderen.datastructures.map_list;

/***
 * A generator that generates a unique key for an object
 *
 * @param <E>
 * @param <K>
 */
public interface MapListKeyFactory<E,K>
{
    /***
     * Creates a unique key for the supplied object
     *
     * @param object object used to generate the key
     * @return A unique key identifying the supplied object
     */
    public K createKey(E object);
}
