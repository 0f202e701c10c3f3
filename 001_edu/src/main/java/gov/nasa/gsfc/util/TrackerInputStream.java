package gov.nasa.gsfc.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 *  A <code>FilterInputStream</code> which keeps track of number of
 *  bytes downloaded and generates periodic JavaBeans
 *  <code>PropertyChangeEvent</code>s.
 */
public class TrackerInputStream extends FilterInputStream {
  
  /**
   *  Number of bytes downloaded so far.
   */
  protected long fBytesRead = 0;
  
  /**
   *  Used to record bytes downloaded whenever "mark" is called on the
   *  current input stream.
   */
  protected long fMarkedBytesRead = 0;
  
  /**
   *  Interval at which <code>PropertyChangeEvent</code> should be sent.
   */
  protected long fInterval = 0;
  
  /**
   *  Number of bytes which should be downloaded before the next
   *  <code>PropertyChangeEvent</code> is sent.
   */
  protected long fNextThreshold = 0;

  /**
   *  Holds the number of bytes read at the last notification.
   */
  protected long fOldBytesRead = 0;
  
  /**
   *  Collection of listeners on propery changes.
   */
  protected transient Vector fListeners = new Vector();
  
  /**
   *  Name of the property sent in the <code>PropertyChangeEvent</code>s.
   */
  public static final String BYTES_READ_PROPERTY = "BytesRead".intern();
  
  
  /**
   *  Construct Tracker in <code>InputStream</code> which fires off
   *  <code>PropertyChangeEvent</code>s every <code>trackInterval</code>
   *  number of bytes.
   *
   *  @param    in    <code>InputStream</code> to wrap
   *  @param    trackInterval  Bytes to read before firing off
   *    <code>PropertyChangeEvent</code>
   */
  public TrackerInputStream(InputStream in, long trackInterval) {
    super(in);
    
    // An interval of 0 leaves the threshold at 0 permanently, so every read that returns data
    // fires an event.
    fInterval = trackInterval;
    // The first event fires once fInterval bytes are read. With 1024, events fire at 1024, 2048,
    // and so on.
    fNextThreshold = fInterval;
  } // constructor
  
  
  /**
   *  Construct Tracker in <code>InputStream</code> which fires off
   *  <code>PropertyChangeEvent</code>s every <code>trackInterval</code>
   *  number of bytes.
   *
   *  @param    l    <code>PropertyChangeListener</code> to listen to
   *    changes
   *  @param    in    <code>InputStream</code> to wrap
   *  @param    trackInterval  Bytes to read before firing off
   *    <code>PropertyChangeEvent</code>
   */
  public TrackerInputStream(PropertyChangeListener l, InputStream in, 
    long trackInterval) 
  {
    this(in, trackInterval);
    
    addPropertyChangeListener(l);
  } // constructor
  
  
  /**
   *  Add a listener which will receive a
   *  <code>PropertyChangeEvent</code> every
   *  <code>trackInterval</code> bytes.
   */
  public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
    // Duplicates are kept, so a listener added twice receives each event twice.
    fListeners.addElement(l);
  } // addPropertyChangeListener
  
  
  /**
   *  Remove a listener.
   */
  public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
    fListeners.removeElement(l);
  } // removePropertyChangeListener


  /**
   *  Reads the next byte of data from the input stream.  If a byte is
   *  available, notifies listners and returns -1 if
   *  <code>continueToRead()</code> is false.
   *
   *  @return    next byte, -1 if EOF has been reached.
   *  @see  #continueToRead
   */
  public int read() throws IOException {
    int c = in.read();
    
    if (c != -1) {
      fBytesRead++;
      
      if (fBytesRead >= fNextThreshold) {
        // When reading stops here, the byte already taken from the stream is dropped but stays
        // counted.
        if (!continueToRead())
          return -1;
        
        notifyListeners();
        fNextThreshold += fInterval;
      } // if (fBytesRead >= fNextThreshold)
    } // if (c != -1)
    
    return c;
  } // read
  
  
  /**
   *  Reads up to <code>len</code> bytes of data from this input
   *  stream into an array of bytes starting at <code>off</code>.  If
   *  bytes are read, notifies listeners and returns -1 if
   *  <code>continueToRead()</code> is false.
   *
   *  @param    b    buffer to be filled with data.
   *  @return    Number of bytes read.
   *  @see  #continueToRead
   */
  public int read(byte b[], int off, int len) throws IOException {
    int num = in.read(b, off, len);
    
    if (num != -1) {
      // A large read can pass several thresholds but fires only one event and advances by one
      // interval. With interval 100, a first read of 350 bytes fires once and sets the threshold
      // to 200. The next two reads each fire again until the threshold passes 350.
      fBytesRead += num;
         
      if (fBytesRead >= fNextThreshold) {
        if (!continueToRead())
          return -1;
        
        notifyListeners();
        fNextThreshold += fInterval;
      } // if
    } // if (num != -1)
      
    return num;
  } // read
  

  /**
   *  Mark data for possible future rereading using reset().  Calls
   *  <code>mark(int)</code> on underlying <code>InputStream</code>.
   *
   *  @param    readlimit  maximum number of bytes allowed to be
   *    rereadable with <code>reset()</code>
   *  @see  TrackerInputStream#reset
   */
  public void mark(int readlimit) {
    // Only the count is saved, not fNextThreshold, so after reset the reread bytes fire no events
    // until the old threshold is passed again. For example, mark at 50, an event at 150 moves the
    // threshold to 200, and reset returns the count to 50.
    fMarkedBytesRead = fBytesRead;
    in.mark(readlimit);
  } // mark
  

  /**
   *  Resets the stream back to its position when <code>mark</code>
   *  was last called.  Calls <code>reset()</code> on the underlying
   *  <code>InputStream</code>.
   *
   *  @see  TrackerInputStream#mark
   */
  public void reset() throws IOException {
    fBytesRead = fMarkedBytesRead;
    in.reset();
  } // reset
  
  
  /**
   *  Returns true if should continue to read data, false if not.
   *  This is called when <code>fBytesRead >= fNextThreshold</code>.
   *  Subclasses may override this method to affect the TrackerInputStream.
   *  <code>InputStream</code> should "return -1" if false.
   *
   *  @return    Whether to continue reading data
   */
  protected boolean continueToRead() {
    return true;
  } // continueToRead
  
  
  /**
   *  Fire off <code>PropertyChangeEvent</code> to listeners.
   */
  private final void notifyListeners() {
    // The old value is the count at the previous event, 0 for the first one, so listeners can
    // compute progress since the last event.
    PropertyChangeEvent evt = new PropertyChangeEvent(this,
      BYTES_READ_PROPERTY, new Long(fOldBytesRead), new Long(fBytesRead));
    Vector l = null;
    
    synchronized (this) {
      // Copying under the lock lets listeners add or remove listeners during dispatch without
      // affecting this round. Events are delivered outside the lock, on the reading thread.
      l = (Vector)fListeners.clone();
    } // synchronized
      
    for (int i = 0; i < l.size(); i++) {
      ((PropertyChangeListener)l.elementAt(i)).propertyChange(evt);
    } // loop through listeners
      
    fOldBytesRead = fBytesRead;
  } // notifyListeners

} // TrackerInputStream class
