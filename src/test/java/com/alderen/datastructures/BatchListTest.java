/*
 * Checks that BatchList holds back list events from beginEvent to commitEvent, then delivers
 * everything, its own edits and the source's, as a single event.
 */
package com.alderen.datastructures;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.event.ListEvent;

import org.junit.Test;

public class BatchListTest
{
    @Test
    public void changesBetweenBeginAndCommitReachListenersAsOneEvent()
    {
        EventList<String> source = new BasicEventList<String>();
        source.add("a");
        BatchList<String> batch = new BatchList<String>(source);
        List<ListEvent<String>> events = new ArrayList<ListEvent<String>>();
        batch.addListEventListener(events::add);

        batch.beginEvent();
        batch.add("b");
        batch.remove("a");
        // Changed directly on the source mid-batch, yet still folded into the one event.
        source.add("c");
        assertEquals(0, events.size());
        batch.commitEvent();

        assertEquals(1, events.size());
        // a is removed, while b and then c are appended.
        assertEquals(Arrays.asList("b", "c"), batch);
    }
}
