/*
 * Binds a MomentumUnloadType element with three attributes, BiasX, BiasY and BiasZ, and no child
 * content; each value stays as raw attribute text with no parsing into numbers, and is null when
 * its attribute is absent.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MomentumUnloadType")
public class JaxbMomentumUnloadType {

    @XmlAttribute(name = "BiasX")
    protected String           biasX;
    @XmlAttribute(name = "BiasY")
    protected String           biasY;
    @XmlAttribute(name = "BiasZ")
    protected String           biasZ;

    public String getBiasX() {
        return biasX;
    }

    public void setBiasX(final String value) {
        this.biasX = value;
    }

    public String getBiasY() {
        return biasY;
    }

    public void setBiasY(final String value) {
        this.biasY = value;
    }

    public String getBiasZ() {
        return biasZ;
    }

    public void setBiasZ(final String value) {
        this.biasZ = value;
    }

}
