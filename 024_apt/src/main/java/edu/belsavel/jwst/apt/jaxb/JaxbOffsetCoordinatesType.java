/*
 * Binds the OffsetCoordinatesType XML type: an RA element followed by a Dec element, each held as
 * its own offset object. JAXB works on the fields, and the accessors are written by hand.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OffsetCoordinatesType complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OffsetCoordinatesType", propOrder = {
    "ra",
    "dec"
})
public class JaxbOffsetCoordinatesType {

  // The propOrder above makes RA come before Dec when writing XML.
  @XmlElement(name = "RA")
  protected JaxbRAOffsetType ra;
  @XmlElement(name = "Dec")
  protected JaxbDecOffsetType dec;

  // Field access means JAXB ignores these methods, so the getRA/setRA spelling does not change the
  // XML names.
  public JaxbRAOffsetType getRA() {
    return ra;
  }

  public void setRA(JaxbRAOffsetType value) {
    ra = value;
  }

  public JaxbDecOffsetType getDec() {
    return dec;
  }

  public void setDec(JaxbDecOffsetType value) {
    dec = value;
  }

}
