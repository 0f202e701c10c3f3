/*
 * JAXB binding of a fixed target that nests two other bindings, a position and a proper motion,
 * each written as a child element, with the ID first and parallax between them. The setters store
 * references as given, so changing a nested object after setting it changes what is marshalled.
 */
package edu.belsavel.roman.apt.obssum;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A fixed target: its identifier, ICRS position, parallax (mas) and proper motion.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FixedTarget", propOrder = {
    "id",
    "coordinates",
    "parallax",
    "properMotion"
})
public class JaxbFixedTarget {

    @XmlElement(name = "ID")
    protected String id;
    @XmlElement(name = "Coordinates")
    protected JaxbCoordinatesICRS coordinates;
    @XmlElement(name = "Parallax")
    protected Float parallax;
    @XmlElement(name = "ProperMotion")
    protected JaxbProperMotion properMotion;

    public void setID(String value) {
        this.id = value;
    }

    public void setCoordinates(JaxbCoordinatesICRS value) {
        this.coordinates = value;
    }

    public void setParallax(Float value) {
        this.parallax = value;
    }

    public void setProperMotion(JaxbProperMotion value) {
        this.properMotion = value;
    }

}
