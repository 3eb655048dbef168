/*
 * Tests MapList, a list that also finds elements by a key computed from each one: lookup,
 * replacement on a repeated key, removal, and refused changes that leave the list intact.
 */
package com.alderen.datastructures.map_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class MapListTest
{
    /**
     * Keys each word by its first letter, "apple" to "a"; an empty string would throw.
     */
    private final MapListKeyFactory<String,String> firstLetter = object -> object.substring(0, 1);

    @Test
    public void elementsAreFoundByKeyAndRemovalKeepsIndexesRight()
    {
        MapList<String,String> list = new MapList<String,String>(firstLetter);
        list.addAll(Arrays.asList("apple", "banana", "cherry", "date"));

        assertEquals("banana", list.get("b"));
        assertEquals(2, list.indexOfKey("c"));
        assertTrue(list.containsKey("d"));
        assertFalse(list.containsKey("z"));

        assertEquals("banana", list.removeByKey("b"));
        // Removing index 1 moved the last element, date, into the gap instead of shifting cherry
        // down.
        assertEquals(Arrays.asList("apple", "date", "cherry"), list);
        assertFalse(list.containsKey("b"));
        // Every element's key must now point at its current index, including the moved one.
        for(int i = 0; i < list.size(); i++)
            assertEquals(i, list.indexOfKey(firstLetter.createKey(list.get(i))));
    }

    @Test
    public void addingAnExistingKeyReplacesItsElement()
    {
        MapList<String,String> list = new MapList<String,String>(firstLetter);
        list.addAll(Arrays.asList("apple", "banana"));
        list.add("blueberry");

        assertEquals("blueberry", list.get("b"));
        // The repeated key "b" replaces banana in place rather than appending.
        assertEquals(Arrays.asList("apple", "blueberry"), list);
    }

    @Test
    public void anIndexBeyondTheEndChangesNothingAndTheListStaysUsable()
    {
        MapList<String,String> list = new MapList<String,String>(firstLetter);
        list.addAll(Arrays.asList("apple", "banana"));

        // Size is 2, so index 2 is past the end for remove and set, and 3 for add, which accepts
        // up to size.
        assertThrows(IndexOutOfBoundsException.class, () -> list.remove(2));
        assertThrows(IndexOutOfBoundsException.class, () -> list.set(2, "cherry"));
        assertThrows(IndexOutOfBoundsException.class, () -> list.add(3, "cherry"));
        list.add("cherry");
        assertEquals(Arrays.asList("apple", "banana", "cherry"), list);
    }

    @Test
    public void settingAKeyThatAnotherIndexHoldsIsRefused()
    {
        MapList<String,String> list = new MapList<String,String>(firstLetter);
        list.addAll(Arrays.asList("apple", "banana"));

        // Key "b" already belongs to index 1, so two indexes would share it.
        assertThrows(IllegalArgumentException.class, () -> list.set(0, "blueberry"));
        assertEquals(Arrays.asList("apple", "banana"), list);
        assertEquals("banana", list.get("b"));
    }
}
