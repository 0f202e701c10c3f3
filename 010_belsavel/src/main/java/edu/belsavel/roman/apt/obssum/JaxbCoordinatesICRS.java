/*
 * JAXB binding of one sky position, written as RA then Dec straight from the fields. The setters
 * store values without checks, and a null coordinate is omitted from the XML.
 */
package edu.belsavel.roman.apt.obssum;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An ICRS position in degrees.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CoordinatesICRS", propOrder = {
    "ra",
    "dec"
})
public class JaxbCoordinatesICRS {

    @XmlElement(name = "RA")
    protected Float ra;
    @XmlElement(name = "Dec")
    protected Float dec;

    public void setRA(Float value) {
        this.ra = value;
    }

    public void setDec(Float value) {
        this.dec = value;
    }

}
