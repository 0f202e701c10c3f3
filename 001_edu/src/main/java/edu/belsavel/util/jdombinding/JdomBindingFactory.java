/*
 * Keeps a static registry from XML element names to classes that implement JdomBinding, and builds
 * objects from JDOM elements by looking up each element's tag name without its prefix.
 * addJdomBinding must register a name before createObject can build an object for it; createObject
 * makes the instance through the no-argument constructor and then fills it from the element.
 */
package edu.belsavel.util.jdombinding;

import edu.belsavel.utilities.jdombinding.JdomBinding;
import java.util.HashMap;
import java.util.Map;

import org.jdom2.Element;

public class JdomBindingFactory
{
    protected static Map<String, Class> fBindingMap = new HashMap<String, Class>();

    private JdomBindingFactory()
    {
        // noop
    }

    /**
     * Rejects any class not assignable to JdomBinding, which keeps the cast in
     * createObjectNoInitialize from failing; registering the same name again replaces the earlier
     * class.
     */
    public static void addJdomBinding(String iElementName, Class iClass) throws Exception
    {
        if (JdomBinding.class.isAssignableFrom(iClass))
        {
            fBindingMap.put(iElementName.intern(), iClass);
        }
        else
        {
            throw new Exception("Class " + iClass + " does not implement the JdomBinding interface.");
        }
    }

    public static JdomBinding createObject(Element iElement)
    throws IllegalAccessException, InstantiationException
    {
        JdomBinding lXmlBinding = createObjectNoInitialize(iElement);

        if (lXmlBinding != null)
        {
            lXmlBinding.initializeFromDom(iElement);
        }

        return lXmlBinding;
    }

    public static JdomBinding createObjectNoInitialize(Element iElement)
    throws IllegalAccessException, InstantiationException
    {
        String lTagName = iElement.getQualifiedName();
        // Drops the namespace prefix, so "p:Item" is looked up as "Item". An unregistered name
        // prints a message and yields null instead of throwing, and createObject then skips
        // initialization.
        if (lTagName.contains(":")) lTagName = lTagName.split(":")[1];

        Class lClass = fBindingMap.get(lTagName.intern());

        JdomBinding lXmlBinding = null;
        if (lClass == null)
        {
            System.err.println("Could not find " + lTagName + " in Document Model classes.  " +
            "Check that the Document Model is loading properly.");
        }
        else
        {
            lXmlBinding = (JdomBinding) lClass.newInstance();
        }

        return lXmlBinding;
    }
}
