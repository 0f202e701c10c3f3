package edu.belsavel.utilities.jdombinding;

import java.util.HashMap;
import java.util.Map;

import org.jdom2.Element;

/**
 * A JdomBindingFactory contains static methods for creating objects that bind
 * to JDOM elements.  Interfaces have to be bound to specific implementing classes
 * at run-time.  To do this, there is a map containing mappings between
 * XML element tags and implementing classes, which are instantiated through their
 * no-argument constructors and then initialized from the JDOM element.
 */
public class JdomBindingFactory {
  
  /**
   * A map containing mappings between XML Element tags and the classes
   * that implement those tags.
   */
  protected static Map<String, Class> fBindingMap;
  
  static {
    fBindingMap = new HashMap<>();
  }
  
  /**
   * Because there are only static methods to add XML bindings
   * and to create objects from them, we do not need a public
   * constructor.
   */
  private JdomBindingFactory() {
  }
  
  /**
   * Add an XML binding to the binding factory.  <code>iClass</code>
   * should implement the JdomBinding interface.  After a binding
   * is added, objects can be created based on the JdomBinding
   * interface and the <code>iElementName</code>.
   */
  public static void addJdomBinding(String iElementName, Class iClass) throws Exception {
    // Only JdomBinding implementations are accepted. Adding a name again replaces the class
    // registered earlier.
    if (JdomBinding.class.isAssignableFrom(iClass)) {
      fBindingMap.put(iElementName.intern(), iClass);
    } else {
      throw new Exception("Class " + iClass + " does not implement the JdomBinding interface.");
    }
  }
  
  /**
   * Generate an object that implements the JdomBinding interface and
   * return it.
   */
  public static JdomBinding createObject(Element iElement)
      throws IllegalAccessException, InstantiationException, MissingBindingException {
    JdomBinding lXmlBinding = createObjectNoInitialize(iElement);
    if (lXmlBinding != null) {
      lXmlBinding.initializeFromDom(iElement);
    }
    return lXmlBinding;
  }
  
  /**
   * Generate an object that implements the JdomBinding interface and
   * return it without initializing it.
   */
  public static JdomBinding createObjectNoInitialize(Element iElement)
      throws IllegalAccessException, InstantiationException, MissingBindingException {
    String lTagName = iElement.getQualifiedName();
    if (lTagName.contains(":")) {
      // Any namespace prefix is dropped, so bindings are looked up by local name. "xs:Foo" becomes
      // "Foo", and "a:b:c" becomes "b".
      lTagName = lTagName.split(":")[1];
    }
    Class<?> lClass = fBindingMap.get(lTagName.intern());
    if (lClass == null) {
      throw new MissingBindingException("No " + lTagName + " Document Model found.", lTagName);
    }
    // The bound class needs an accessible no-argument constructor. The object comes back
    // uninitialized.
    JdomBinding lXmlBinding = (JdomBinding) lClass.newInstance();
    return lXmlBinding;
  }
  
}
