package com.alderen.datastructures.map_list;

/***
 * A class that maintains the mapping of an entry
 */
public interface MapListDriver<E,K>
{
    /***
     * Returns the index for this item as per this driver
     *
     * @param object
     * @param key_factory
     * @return index of the object or -1 if it isn't in the list
     */
    public int indexOf(E object, MapListKeyFactory<E,K> key_factory);

    /***
     * Returns the index for a given key as per this driver. If the object
     * isn't in the list, this will return -1
     *
     * @param key
     * @param key_factory
     *
     * @return index of the object represented by the key or -1 if it isn't in the list

     */
    public int indexOfKey(K key, MapListKeyFactory<E,K> key_factory);


    /***
     * Updates the mapping with the new index. This will instruct the driver
     * to update itself with it's new position.
     *
     * @param object
     * @param new_index
     * @param key_factory
     */
    public void updatePosition(E object, int new_index, MapListKeyFactory<E,K> key_factory);

    /***
     * Removes an object from the driver's mapping
     * @param object
     * @param key_factory
     *@return index of where the item was located, -1 if not found
     */
    public int remove(E object, MapListKeyFactory<E,K> key_factory);

    /***
     * Removes all mappings
     */
    public void clear();
}
