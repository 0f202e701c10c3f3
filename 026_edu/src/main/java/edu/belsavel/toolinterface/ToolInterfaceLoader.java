package edu.belsavel.toolinterface;

import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;

/*
 * This class is used to provide communication with a tool which is loaded
 * dynamically. If none is available, no communication takes place.
 * 
 * There is no logic dependent on the tool being displayed; there is only a
 * check to see if one is there.
 */

public class ToolInterfaceLoader
{
    /**
     * Listeners registered by interface name take precedence over the dynamically loaded Loader
     * class.
     */
    static Hashtable<String, PropertyChangeListener> toolListeners = new Hashtable<String, PropertyChangeListener>();

    /**
     * Method used to get the name of the loader class
     * corresponding to <b>interf</b>.
     */
    static String getClassName(String interf)
    {
        String className = ToolInterfaceLoader.class.getName();
        if (className == null)
            return interf;
        // With interf "foo" this gives "edu.belsavel.toolinterface.foo.Loader".
        return className.substring(0, className.lastIndexOf('.') + 1) + interf
                + ".Loader";
    }

    public static boolean isAvailable(String interf) {
        synchronized (toolListeners) {
            if (toolListeners.get(interf) != null) return true;
        }
        // Any failure to load the class, find or call isAvailable, or unbox its result gives
        // false.
        try {
            Class<?> c = Class.forName(getClassName(interf));
            Method m = c.getDeclaredMethod("isAvailable");
            Boolean b;
            // A static isAvailable is called without an instance; otherwise a new instance is made
            // through the no-argument constructor.
            if ((m.getModifiers() & Modifier.STATIC) != 0) {
                b = (Boolean) m.invoke(null);
            }
            else {
                Object o = c.newInstance();
                b =  (Boolean) m.invoke(o);
            }
            return b;
        } catch (NoClassDefFoundError e) {
            return false;
        } catch (Throwable e) {
            return false;
        }
    }
    public static PropertyChangeListener getListener(String interf)
    {
        synchronized (toolListeners) {
            PropertyChangeListener pce = (PropertyChangeListener) toolListeners.get(interf);
            if (pce != null) return pce;
        }
        
        try
        {
            // The new instance is not stored, so each call without a registered listener creates
            // another.
            String lClassName = getClassName(interf);
            Class c = Class.forName(lClassName);
            Object o = c.newInstance();
            if (!(o instanceof PropertyChangeListener))
                return null;
            // Checked again because a listener may have been registered while the class loaded;
            // the registered one wins.
            synchronized (toolListeners) {
                PropertyChangeListener pce = (PropertyChangeListener) toolListeners.get(interf);
                if (pce != null) return pce;
            }
            return (PropertyChangeListener) o;
        }
        catch (Exception e)
        {
            System.err.println("Exception encounted creating class" + e);
            return null;
        }
    }

    public static void registerListener(String interf, PropertyChangeListener l)
    {
        synchronized (toolListeners) {
            toolListeners.put(interf, l);
        }
    }

    public static boolean hasListener(String interf)
    {
        synchronized (toolListeners) {
            PropertyChangeListener pce = (PropertyChangeListener) toolListeners.get(interf);
            if (pce != null) return true;
            return false;
        }
    }

    public static void removeListener(String interf)
    {
        synchronized (toolListeners) {
            toolListeners.remove(interf);
        }
    }
    public static int numberOfListeners()
    {
        return toolListeners.size();
    }
}
