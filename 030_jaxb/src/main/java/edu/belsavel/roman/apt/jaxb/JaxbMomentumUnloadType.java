/*
 * Holds three bias components as string attributes of an empty element. They are not parsed, so
 * JAXB reads and writes whatever text is given.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MomentumUnloadType")
public class JaxbMomentumUnloadType {

    /**
     * Each axis is independent. An axis stays null when its attribute is absent and is then
     * omitted on output.
     */
    @XmlAttribute(name = "BiasX")
    protected String biasX;
    @XmlAttribute(name = "BiasY")
    protected String biasY;
    @XmlAttribute(name = "BiasZ")
    protected String biasZ;

    public String getBiasX() {
        return biasX;
    }

    public void setBiasX(String value) {
        this.biasX = value;
    }

    public String getBiasY() {
        return biasY;
    }

    public void setBiasY(String value) {
        this.biasY = value;
    }

    public String getBiasZ() {
        return biasZ;
    }

    public void setBiasZ(String value) {
        this.biasZ = value;
    }

}
