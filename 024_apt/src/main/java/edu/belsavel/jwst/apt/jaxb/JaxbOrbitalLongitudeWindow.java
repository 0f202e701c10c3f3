/*
 * Binds the OrbitalLongitudeWindow XML type: a window spec with an object, an observer and two
 * angles, all held as strings. JAXB uses the fields, and Lombok generates the accessors.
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
 * <p>Java class for OrbitalLongitudeWindow complex type.</p>
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrbitalLongitudeWindow")
@XmlSeeAlso({
    // Registers the subclass so a JAXB context built from this class can bind it too.
    JaxbSolarPhaseWindow.class
})
public class JaxbOrbitalLongitudeWindow
    extends JaxbObservingWindowSpecType {

  @XmlAttribute(name = "Object")
  protected String object;
  @XmlAttribute(name = "Observer")
  protected String observer;
  // Both angles stay as attribute text, and no range or order between them is checked here.
  @XmlAttribute(name = "Angle1")
  protected String angle1;
  @XmlAttribute(name = "Angle2")
  protected String angle2;

}
