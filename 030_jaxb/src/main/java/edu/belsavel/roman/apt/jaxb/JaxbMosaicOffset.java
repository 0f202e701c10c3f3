/*
 * Holds one tile offset as X and Y attributes, with no units or origin fixed here. A null
 * coordinate means its attribute was absent on read, and it is omitted on write.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One tile offset of a custom mosaic pattern.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MosaicOffset")
public class JaxbMosaicOffset {

    @XmlAttribute(name = "X")
    protected Double x;
    @XmlAttribute(name = "Y")
    protected Double y;

    public Double getX() {
        return x;
    }

    public void setX(Double value) {
        this.x = value;
    }

    public Double getY() {
        return y;
    }

    public void setY(Double value) {
        this.y = value;
    }

}
