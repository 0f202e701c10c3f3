/*
 * JAXB binding of an orient range, written from the fields directly with the minimum before the
 * maximum. Each setter only stores its value, and a null bound produces no element in the output.
 */
package edu.belsavel.roman.apt.obssum;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An allowed range of orient, in degrees.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbsoluteOrient", propOrder = {
    "minOrient",
    "maxOrient"
})
public class JaxbAbsoluteOrient {

    @XmlElement(name = "MinOrient")
    protected Float minOrient;
    @XmlElement(name = "MaxOrient")
    protected Float maxOrient;

    public void setMinOrient(Float value) {
        this.minOrient = value;
    }

    public void setMaxOrient(Float value) {
        this.maxOrient = value;
    }

}
