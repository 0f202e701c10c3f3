package gov.nasa.gsfc.util;

import java.util.EventObject;
import java.util.Vector;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Buffer for a javax.swing.event.HyperLinkEvent event objects.
 *
 */
public class HyperlinkEventBuffer extends EventBuffer implements HyperlinkListener
{

    /**
     * Constructor
     */
    public HyperlinkEventBuffer()
    {
    }

    /**
     * Constructor
     *
     * @param maxBufSize the maximum number of events that are to be stored in the
     * internal buffer.
     */
    public HyperlinkEventBuffer(int maxBufSize)
    {
	super(maxBufSize);
    }

    //
    // Implementation of javax.swing.event.HyperLinkListener
    // hyperlinkUpdate method.
    //
    public void hyperlinkUpdate(HyperlinkEvent e)
    {
	// Events whose URL is null are never buffered, so listeners only receive events that carry a
	// URL.
	if (e.getURL() != null)
	{
	    addEventToBuffer(e);
	}
    }

    //
    // Method to resend specified event to this object's listeners.
    //
    protected void resend(EventObject evt)
    {
	// Every buffer listener must be a HyperlinkListener and evt a HyperlinkEvent, or the casts
	// throw ClassCastException.
	Vector listeners = getBufferListeners();
	for(int i = 0; i < listeners.size(); i++)
	{
	    HyperlinkListener hl = (HyperlinkListener)listeners.elementAt(i);
	    hl.hyperlinkUpdate((HyperlinkEvent)evt);
	}
    }

}
