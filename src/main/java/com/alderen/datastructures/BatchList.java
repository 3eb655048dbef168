package com.alderen.datastructures;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.TransformedList;
import ca.odell.glazedlists.event.ListEvent;

/***
 * Allows the batching of updates to a list
 *
 * @param <E>
 */
public class BatchList<E> extends TransformedList<E,E>
{
    /**
     * Java serialization version identifier for this class.
     */
    static final long serialVersionUID = 3701825017854519088L;

    public BatchList(EventList<E> source)
    {
        // Sharing the source's lock means locking either list locks both.
        super(source);
        this.readWriteLock = source.getReadWriteLock();
        // Registered as a listener so every change to the source reaches listChanged.
        source.addListEventListener(this);
    }

    /***
     * Calling this method means subsequent updates are batched till
     * commitEvent is called. THIS IS DANGEROUS. If anything other than
     * updates to this list are made on the same thread, they WILL be included
     * in the batch
     */
    public void beginEvent()
    {
        // Passing true allows nested events, so a batch can enclose events that are already in
        // progress.
        updates.beginEvent(true);
    }

    public void commitEvent()
    {
        updates.commitEvent();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isWritable()
    {
        // Returning true lets the TransformedList mutators pass writes through to the source.
        return true;
    }

    /***
     * {@inheritDoc}
     */
    @Override
    public void listChanged(ListEvent<E> listChanges)
    {
        // While a batch is open, each forwarded change joins it.
        updates.forwardEvent(listChanges);
    }
}
