/*
 * Reads a named, ordered list of string values from an XML element's Name and Value children and
 * maps each value to its position and back, serving as an indexing scheme.
 */
package edu.belsavel.utilities;

import edu.belsavel.utilities.expression.IndexingScheme;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

public class BlackboardEnumeration implements IndexingScheme {


  private String name;
  private ArrayList elements = new ArrayList();

  /**
   * The element must have a Name child; Value children keep document order, so the first one gets
   * index 0.
   */
  public BlackboardEnumeration(Element element) {
    Element expressionElement = element.getChild("Name");
    name = expressionElement.getText();
    List parameterList = element.getChildren("Value");
    Iterator iterator = parameterList.iterator();
    while (iterator.hasNext()) {
      Element e = (Element) iterator.next();
      elements.add(e.getText());
    }
  }

  public boolean isEmpty() {
    return elements.isEmpty();
  }

  public int getIndex(String value) {
    return elements.indexOf(value);
  }

  /**
   * An unknown value gives indexOf's -1, so the result is a DiscreteIndex of -1.
   */
  public BlackboardIndex getIndexObject(String name) {
    return new DiscreteIndex(getIndex(name));
  }

  public String getValue(int index) {
    return (String) elements.get(index);
  }

  public String getName() {
    return name;
  }

  /**
   * Equality depends only on the value list and its order, not on the name.
   */
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (obj instanceof BlackboardEnumeration) {
      BlackboardEnumeration enumeration = (BlackboardEnumeration) obj;
      return this.elements.equals(enumeration.elements);
    }
    return false;
  }

  public int getSize() {
    return elements.size();
  }
}
