/*
 * Binds the ObservingWindowSpecWithCondition XML type to a window spec that adds one Condition
 * attribute to its inherited fields. JAXB reads and writes the field directly, and Lombok
 * generates its accessors.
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
 * <p>Java class for ObservingWindowSpecWithCondition complex type.</p>
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ObservingWindowSpecWithCondition")
@XmlSeeAlso({
    // Listing these subclasses lets a JAXB context built from this class also know and bind them.
    JaxbRangeWindow.class,
    JaxbGalacticLatitudeWindow.class,
    JaxbAngularDiameterWindow.class,
    JaxbAngularVelocityWindow.class
})
public class JaxbObservingWindowSpecWithCondition
    extends JaxbObservingWindowSpecType {

  // The required flag describes the XML mapping. Nothing in this class checks that a value is
  // present.
  @XmlAttribute(name = "Condition", required = true)
  protected String condition;

}
