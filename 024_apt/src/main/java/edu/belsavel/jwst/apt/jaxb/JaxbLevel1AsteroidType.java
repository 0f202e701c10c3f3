package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Both attributes are marked required, but the setters accept null and nothing here checks them. A
 * null value is simply not written.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Level1AsteroidType")
public class JaxbLevel1AsteroidType
        extends JaxbSolarSystemTargetLevel1BaseType {

    /**
     * Values are held as strings and are not parsed or range-checked in this class.
     */
    @XmlAttribute(name = "A", required = true)
    protected String a;
    @XmlAttribute(name = "M", required = true)
    protected String m;

    /**
     * Gets the value of the a property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getA() {
        return a;
    }

    /**
     * Sets the value of the a property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setA(String value) {
        this.a = value;
    }

    /**
     * Gets the value of the m property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getM() {
        return m;
    }

    /**
     * Sets the value of the m property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setM(String value) {
        this.m = value;
    }

}
