package edu.belsavel.utilities.propertychange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.swing.tree.TreeModel;

/**
 * Useful for registering a single interested listener with multiple
 * objects that are being examined, for example the nodes of a tree.
 * <p>
 * Listeners register for a class; the dispatcher listens to every added
 * object that is an instance of a registered class and forwards its events.
 * A listener may also register a list of property names that it really
 * wants to hear about; an empty list means all properties.
 */
public class PropertyChangeDispatcher implements PropertyChangeListener {
  
  /**
   * Parameter list for the reflective lookup of add and remove methods that take one
   * PropertyChangeListener.
   */
  static final Class[] PROPERTY_CHANGE_LISTENER_ARG =
    { PropertyChangeListener.class };

  /**
   * Map of Classes to listener Maps
   */
  Hashtable fClassMap = new Hashtable();

  /**
   * Set of objects.
   */
  Set fObjects = new HashSet();

  /**
   * Set of objects that the dispatcher has registered for.
   */
  Set fHeardObjects = new HashSet();

  /**
   * Forwards the event to the listeners of every registered class the source is an instance of; a
   * listener registered under two matching classes receives it twice.
   */
  public synchronized void propertyChange(PropertyChangeEvent iEvent) {
    Object lSource = iEvent.getSource();
    String lProp = iEvent.getPropertyName();
    Enumeration lClassesInMap = fClassMap.keys();
    while (lClassesInMap.hasMoreElements()) {
      Class lClassInMap = (Class)lClassesInMap.nextElement();
      if (lClassInMap.isInstance(lSource)) {
        Hashtable lClassListenerMap = ensureClassListenerMap(lClassInMap);
        Enumeration lListeners = lClassListenerMap.keys();
        while (lListeners.hasMoreElements()) {
          PropertyChangeListener l =
            (PropertyChangeListener)lListeners.nextElement();
          Set lListenerProperties =
            ensureListenerProperties(l, lClassListenerMap);
          if (lListenerProperties.isEmpty()
          || lListenerProperties.contains(lProp)) {
            // A failing listener is logged, so the remaining listeners still receive the event.
            try {
              l.propertyChange(iEvent);
            } catch (Exception e) {
              String lEventString =
                "[source=" + iEvent.getSource() +
                ", property=" + iEvent.getPropertyName() +
                ", oldValue=" + iEvent.getOldValue() +
                ", newValue=" + iEvent.getNewValue();
              System.err.println(
                "PropertyChangeDispatcher caught exception: " + e +
                "\n   while dispatching " + lEventString +
                "\n   to " + l);
            }
          }
        }
      }
    }
  }

  public synchronized void objectAdded(Object o) {
    // add returns false for a known object, so listening is attached only once.
    if (fObjects.add(o)) {
      // The object has not existed in this dispatcher.
      addListenerForObject(o);
    }
  }

  public synchronized void objectRemoved(Object o) {
    removeListenerForObject(o);
    fObjects.remove(o);
  }
  
  /**
   * Adds every descendant of iTreeNode, but not iTreeNode itself.
   */
  public synchronized void addObjectsFromTree(
  TreeModel iTreeModel, Object iTreeNode) {
    int lChildCount = iTreeModel.getChildCount(iTreeNode);
    for (int i = 0; i < lChildCount; i++) {
      Object lChild = iTreeModel.getChild(iTreeNode, i);
      if (lChild != null) {
        objectAdded(lChild);
      }
      addObjectsFromTree(iTreeModel, lChild);
    }
  }

  public synchronized void addPropertyChangeListener(
  Class iClass, PropertyChangeListener iListener, Collection iProperties) {
    Hashtable lClassListenerMap = ensureClassListenerMap(iClass);
    // Whether some listener already listens to this class.
    boolean lAlreadyListening = !lClassListenerMap.isEmpty();
    Set lListenerProperties = ensureListenerProperties(iListener, lClassListenerMap);
    // An empty collection leaves the set unchanged, while adding names to an empty set narrows the
    // listener from all properties to those names.
    lListenerProperties.addAll(iProperties);
    if (lAlreadyListening == false) {
      // We now have listeners on a new class.
      addListenerForClass(iClass);
    }
  }
  
  public synchronized void removePropertyChangeListener(
  Class iClass, PropertyChangeListener iListener, Collection iProperties) {
    Hashtable lClassListenerMap = ensureClassListenerMap(iClass);
    // Nothing to remove if no listener listens to this class.
    boolean lAlreadyListening = ! lClassListenerMap.isEmpty();
    if (lAlreadyListening) {
      Set lListenerProperties = ensureListenerProperties(iListener, lClassListenerMap);
      lListenerProperties.removeAll(iProperties);
      // A listener registered with an empty set, meaning all properties, stays empty and is
      // removed by any call for this class.
      if (lListenerProperties.isEmpty()) {
        // This listener is no longer heard.
        lClassListenerMap.remove(iListener);
        if (lClassListenerMap.isEmpty()) {
          // There are no more listeners on this class.
          fClassMap.remove(iClass);
          // Objects already heard stay attached to this dispatcher, so their events reach only
          // listeners of other matching classes.
          removeListenerForClass(iClass);
        }
      }
    }
  }
  
  protected Hashtable ensureClassListenerMap(Class iClass) {
    Hashtable lClassListenerMap =
      (Hashtable) fClassMap.get(iClass);
    if (lClassListenerMap == null) {
      lClassListenerMap = new Hashtable();
      fClassMap.put(iClass, lClassListenerMap);
    }
    return lClassListenerMap;
  }
  
  protected Set ensureListenerProperties(PropertyChangeListener iListener, Hashtable iListenerMap) {
    Set lListenerProperties = (Set)iListenerMap.get(iListener);
    if (lListenerProperties == null) {
      lListenerProperties = new HashSet();
      iListenerMap.put(iListener, lListenerProperties);
    }
    return lListenerProperties;
  }
  
  protected void addListenerForObject(Object o) {
    if (fHeardObjects.contains(o) == false) {
      // This object is not yet heard.
      Enumeration lClasses = fClassMap.keys();
      while (lClasses.hasMoreElements()) {
        Class lClass = (Class)lClasses.nextElement();
        if (lClass.isInstance(o)) {
          // Marked heard before the reflective call, so an object without the method is not tried
          // again.
          fHeardObjects.add(o);
          try {
            Method m = o.getClass().getMethod("addPropertyChangeListener", PROPERTY_CHANGE_LISTENER_ARG);
            m.invoke(o, new Object[] { this });
          } catch (Exception e) {
            // That's fine, it's not a bean.
          }
          // One match is enough: the dispatcher attaches once, however many registered classes
          // match.
          break;
        }
      }
    }
  }
  
  protected void removeListenerForObject(Object o) {
    try {
      // getMethod finds only public methods, so an object without a public remover is skipped
      // silently.
      Method m = o.getClass().getMethod("removePropertyChangeListener", PROPERTY_CHANGE_LISTENER_ARG);
      m.invoke(o, new Object[] { this });
    } catch (Exception e) {
      // That's fine, it's not a bean.
    }
    fHeardObjects.remove(o);
  }
  
  protected void addListenerForClass(Class iClass) {
    Iterator lObjects = fObjects.iterator();
    while (lObjects.hasNext()) {
      Object o = lObjects.next();
      if (iClass.isInstance(o)
      && fHeardObjects.contains(o) == false) {
        // This object matches this class, and is not yet heard.
        fHeardObjects.add(o);
        try {
          Method m = o.getClass().getMethod("addPropertyChangeListener", PROPERTY_CHANGE_LISTENER_ARG);
          m.invoke(o, new Object[] { this });
        } catch (Exception e) {
          // That's fine, it's not a bean.
        }
      }
    }
  }
  
  protected void removeListenerForClass(Class iClass) {
    // Nothing to do here.
  }
}
