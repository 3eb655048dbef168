package com.alderen.datastructures.map_list;

import ca.odell.glazedlists.AbstractEventList;
import ca.odell.glazedlists.util.concurrent.LockFactory;
import ca.odell.glazedlists.util.concurrent.ReadWriteLock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/***
 * A list with the added benefit of being able to fetch entries quickly using
 * a hash map. The list is backed by an ArrayList, so adding items to the end
 * of the list is fast, and a {@link MapListDriver} tracks the position of each
 * entry by its key so entries can be found without scanning the list.
 * <br/>
 * Insertions are roughly O(1) - as fast as a normal ArrayList, but preceded by
 * a hash lookup to check whether an element with the same key already exists
 * in the list. Replacements ({@link #set(int,Object)}) are as fast as replacing
 * an item in an ArrayList, followed by an update of the position mapping.
 * Removing the last element is as fast as an ArrayList removal; removing an
 * element from the middle of the list moves the last element into its slot,
 * so the order of the list is not preserved.
 *
 * @param <E>
 * @param <K>
 */
public class MapList<E,K> extends AbstractEventList<E>
{
    /**
     * Every mutation keeps data and driver in step: each element's key maps to its index in data.
     */
    private final MapListKeyFactory<E,K> key_factory;
    private final MapListDriver<E,K> driver;
    private final List<E> data;

    public MapList(MapListKeyFactory<E, K> key_factory)
    {
        this(key_factory, null);
    }

    public MapList(MapListKeyFactory<E,K> key_factory,
                                 MapListDriver<E,K> driver)
    {
        this(LockFactory.DEFAULT.createReadWriteLock(), key_factory,
                driver);
    }

    public MapList(ReadWriteLock readWriteLock, MapListKeyFactory<E, K> key_factory)
    {
        this(readWriteLock, key_factory, null);
    }


    public MapList(ReadWriteLock readWriteLock, MapListKeyFactory<E, K> key_factory,
                             MapListDriver<E,K> driver)
    {
        super(null);
        if(key_factory == null)
            throw new IllegalArgumentException("Key factory cannot be null");

        this.readWriteLock = readWriteLock;
        this.key_factory = key_factory;
        this.data = new ArrayList<E>();
        // Without a driver, a BasicMapListDriver is created.
        if(driver == null)
            driver = new BasicMapListDriver<E, K>();
        this.driver = driver;
    }

    public E get(final K key)
    {
        int index = driver.indexOfKey(key, key_factory);
        if(index == -1)
            return null;
        return data.get(index);
    }

    public E removeByKey(final K key)
    {
        int index = driver.indexOfKey(key, key_factory);
        if(index == -1)
            return null;
        return remove(index);
    }

    /***
     * Attempts to remove all objects referred to by the collection of supplied keys.
     * <br/>
     * If this operation cannot complete, objects associated with until the number
     * of already processed keys will be removed. Please note, this is NOT atomic,
     * meaning other writes to the list on other threads could occur in the process
     * of completing this event.
     *
     * @param keys collection of keys to remove
     *
     * @return A collection of objects that were removed. If some keys failed deletion,
     * they will not correspond to entries in this list. This collection will at the most
     * contain entries equal to <i>keys.size()</i>
     */
    public Collection<E> removeAllByKeys(final Collection<? extends K> keys)
    {
        // Opening one event makes all removals reach listeners as a single change.
        updates.beginEvent();
        Collection<E> returns = new ArrayList<E>();
        // Indexes are looked up again for each key because each removal can move the last element.
        for(K key : keys)
        {
            int index = driver.indexOfKey(key, key_factory);
            // The loop stops at the first key that is missing, so later keys are not removed even
            // if present.
            if(index == -1)
                break;

            // we have an index, just delete it
            returns.add(removeInternalWithChangeFlag(index, true, false));
        }
        updates.commitEvent();
        return returns;
    }

    public boolean containsKey(final K key)
    {
        int index = driver.indexOfKey(key, key_factory);
        return index >= 0;
    }

    /***
     * Retrieves the index in the map list for the object represented by the
     * supplied key
     *
     * @param key key of the object
     * @return index of the object or -1 if it isn't in the list
     */
    public int indexOfKey(final K key)
    {
        return driver.indexOfKey(key, key_factory);
    }

    @Override
	public boolean addAll(int index, Collection<? extends E> values )
	{
		// Valid insertion points are 0 to size() inclusive.
		if ( index < 0 || index > size() )
			throw new IndexOutOfBoundsException("Cannot add at " + index + " on list of size " + size());

		// An empty collection returns false without firing any event.
		if(values.size() == 0)
			return false;

        int initializeSize = size();
        updates.beginEvent();
        // The enclosing event is already open, so addInternal must not open its own.
        boolean individual_update_event = false;

		// add one at a time, all additions are reported in a single event
		for ( Iterator<? extends E> iter = values.iterator(); iter.hasNext(); )
		{
			addInternal( index, iter.next(), individual_update_event);

			// move to the next insertion point
			if ( index < size() ) index++;
		}

        updates.commitEvent();

        // there are 2 possibilities: there could have been a replacement
        // or there was a genuine addition.
        return size() != initializeSize;
	}

    private void addInternal(int index, E element, boolean createChangeEvent)
    {
        if(createChangeEvent)
            updates.beginEvent();

        // A key that is already mapped does not grow the list; the element replaces the one at its
        // index and an update is reported.
        int existing_index = indexOfKey(key_factory.createKey(element));
        if(existing_index >= 0)
        {
            // looks like we've found our object, just replace the object at the
            // given location; the driver keeps its mapping
            data.set(existing_index, element);
            driver.updatePosition(element, existing_index, key_factory);
            updates.addUpdate(existing_index);
        }
        else
        {
            // just insert the obje at index
            int starting_size = data.size();
            // Inserting at the end is a plain append.
            if(starting_size == index)
            {
                data.add(element);
                driver.updatePosition(element, index, key_factory);
                updates.elementInserted(index, element);
            }
            else
            {
                // swap procedure:
                // 1. grab element at the location about to become replaced
                // 2. replace old object at index with the new object
                // 3. add old object to the end of the list
                // 4. update the position tracker with old + new
                // 5. notify list
                E old_element = data.set(index, element);
                driver.updatePosition(element, index, key_factory);
                updates.addUpdate(index);
                data.add(old_element);
                driver.updatePosition(old_element, starting_size, key_factory);
                updates.elementInserted(starting_size, old_element);
            }
        }

        if(createChangeEvent)
            updates.commitEvent();
    }

    /***
     * {@inheritDoc}
     */
    public void add(int index, E element)
    {
        if(index < 0 || index > size())
            throw new IndexOutOfBoundsException("Cannot add at " + index + " on list of size " + size());
        addInternal(index, element, true);
    }

    @Override
	public boolean add(E element)
	{
		add(size(), element);
		return true;
	}

    /***
     * {@inheritDoc}
     */
    public E remove(int index)
    {
        return remove_internal(index, true);
    }

    @Override
    @SuppressWarnings({"SuspiciousMethodCalls"})
	public boolean remove(Object element)
	{
        try
        {
            // The driver mapping is dropped here, which is why remove_internal is told not to drop
            // it again.
            int index = driver.remove((E)element, key_factory);
            if(index == -1)
                return false; // not found

            return remove_internal(index, false) != null;
        }
        catch(ClassCastException ex)
        {
            return false;
        }
	}

    private E remove_internal(int index, boolean remove_from_driver)
    {
        return removeInternalWithChangeFlag(index, remove_from_driver, true);
    }

    private E removeInternalWithChangeFlag(int index, boolean remove_from_driver,
                                           boolean createChangeEvent)
    {
        // Checked before the event opens, so a bad index changes nothing.
        Objects.checkIndex(index, data.size());
        if(createChangeEvent)
            updates.beginEvent();

        E deleted_object;
        int size = data.size();

        // Removing the last element needs no swap.
        if(index == size - 1)
        {
            // last index, just run remove
            deleted_object = data.remove(index);
            updates.addDelete(index);
        }
        else
        {
            // not last, swap with last item
            E old_last_object = data.remove(size - 1);
            updates.addDelete(size - 1);
            deleted_object = data.set(index, old_last_object);
            driver.updatePosition(old_last_object, index, key_factory);
            updates.addUpdate(index);
        }

        // The element's own key is removed only after the moved element has been remapped.
        if(remove_from_driver)
        {
            assert deleted_object != null;
            driver.remove(deleted_object, key_factory);
        }

        if(createChangeEvent)
            updates.commitEvent();

        return deleted_object;
    }

    @Override
	public void clear()
	{
		if ( size() == 0)
            return;

        updates.beginEvent();
        // This must come before data.clear, because size() reads data.
        updates.addDelete(0, size() - 1);
		data.clear();
        driver.clear();
        updates.commitEvent();
	}

    /***
     * Replaces the element at the given index. The old element is removed
     * from the driver's mapping and the new element is mapped to the index.
     *
     * @param index index of the element to replace
     * @param element new element
     * @return the element previously at the index
     * @throws IllegalArgumentException if the element's key belongs to an element at another index
     */
    public E set(int index, E element)
    {
        Objects.checkIndex(index, data.size());
        int existing_index = indexOfKey(key_factory.createKey(element));
        if(existing_index >= 0 && existing_index != index)
            throw new IllegalArgumentException("Key of " + element + " already belongs to index " + existing_index);
        updates.beginEvent();
        updates.addUpdate(index);

        E previous = data.set(index, element);
        // Removing first and then mapping means that when the old and new elements share a key,
        // the key still maps to index.
        driver.remove(previous, key_factory);
        driver.updatePosition(element, index, key_factory);
        updates.commitEvent();
        return previous;
    }

    @Override
	public E get(int index)
	{
		return data.get(index);
	}

    @Override
	public int size()
	{
		return data.size();
	}

    /**
     * This list registers no listeners, so there is nothing to release.
     */
    @Override
    public void dispose()
    {
    }
}
