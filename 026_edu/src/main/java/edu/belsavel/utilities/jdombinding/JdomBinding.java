package edu.belsavel.utilities.jdombinding;

import org.jdom2.Element;

/**
 * Interface representing a binding between a DOM object and a Java object.  XML Binding
 * represents a general DOM document model.
 */
public interface JdomBinding {
  
  /**
   * Initialize an object based on a DOM representation.  This may or may not
   * be fully recursive.
   */
  public void initializeFromDom(Element iElement);
  
  /**
   * Get the DOM representation of the document served by this object.
   */
  public Element getDomElement();
  
}
