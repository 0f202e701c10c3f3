package edu.belsavel.utilities.blackboard;

import java.util.HashSet;

public class CompletionEventSupport
{
  private Object key = new Object();
  private boolean lockSet = false;
  /**
   * This is a set, so adding the same listener twice registers it only once.
   */
  private HashSet listeners = new HashSet();
  
  /**
   * If the completion event lock has been set, returns null.
   * Otherwise sets the lock and returns a key that can be used to release it.
   * Listeners are notified when the lock is released.
   * 
   * Callers are expected to test the return value from this method for null,
   * and if it is not null, they are expected to obtain their results and then
   * release the lock.
   */
  public Object requestEventLock()
  {
    if (lockSet) return null;
    lockSet = true;
    return key;
  }
  
  /**
   * Releases event completion lock.  Will only work if correct key is
   * supplied, which can only be obtained from the requestEventLock method.
   */
  public void releaseEventLock(Object key)
  {
    // The key is compared by identity, so only the object returned by requestEventLock releases
    // the lock. A release while no lock is held is ignored.
    if (!lockSet || this.key != key) return;
    // Listeners are notified before the lock is cleared, so a listener that calls requestEventLock
    // during notification gets null.
    notifyListeners();
    lockSet = false;
  }
  
  /**
   * Notify all listeners that completion event has occurred.
   */
  private void notifyListeners()
  {
    // Create the event to send.
    CompletionEvent event = new CompletionEvent(null, 0, null);
    // Notify all listeners.
    Object[] listenerArray = listeners.toArray();
    // The loop runs over a snapshot array, so a listener may add or remove listeners while being
    // notified without disturbing this loop.
    for (int index=0; index<listenerArray.length; ++index)
    {
      CompletionEventListener listener = 
        (CompletionEventListener)listenerArray[index];
      listener.eventComplete(event);
    }
  }
  
  /**
   * Adds a listener for CompletionEvent events.
   */
 public void addCompletionEventListener(CompletionEventListener listener)
 {
   listeners.add(listener);
 }
 
 /**
  * Remove a CompletionEventListener.
  */
 public void removeCompletionEventListener(CompletionEventListener listener)
 {
   listeners.remove(listener);
 }

  
}
