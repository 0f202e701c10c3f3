package edu.belsavel.utilities.timeline;

import javax.swing.DefaultListModel;

/**
 * Default implementation of <code>TlNodeListModel</code> using a
 * <code>DefaultListModel</code>.
 */
public class DefaultTlNodeListModel
    extends DefaultListModel
    implements TlNodeListModel
{
    /**
     * Returns the Timeline Node at the specified position of the list.
     *
     * @param iIndex The index to retrieve.
     * @return The Timeline Node stored at the specified position
     * @see TlNodeListModel
     */ 
    @Override
    public TimeLineNodeModel getTlNodeAt( int iIndex )
    {
        // Any element that is not a TimeLineNodeModel throws ClassCastException here. A bad index
        // throws ArrayIndexOutOfBoundsException.
        return (TimeLineNodeModel) get(iIndex);
    }
}
