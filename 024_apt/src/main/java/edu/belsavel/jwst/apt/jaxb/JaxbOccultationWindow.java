/*
 * Binds the OccultationWindow XML type: a window spec naming two objects and an observer as plain
 * string attributes. JAXB accesses the fields directly, and Lombok generates their accessors.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Java class for OccultationWindow complex type.</p>
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OccultationWindow")
@XmlSeeAlso({
    // Registers these subclasses with any JAXB context that includes this class.
    JaxbTransitWindow.class,
    JaxbDefaultOccultationWindow.class
})
public class JaxbOccultationWindow
    extends JaxbObservingWindowSpecType {

  // Each of the three attributes is optional, so its field stays null when the XML omits it.
  @XmlAttribute(name = "Object1")
  protected String object1;
  @XmlAttribute(name = "Object2")
  protected String object2;
  @XmlAttribute(name = "Observer")
  protected String observer;

}
