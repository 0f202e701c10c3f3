package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RadialVelocityWindow complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RadialVelocityWindow")
public class JaxbRadialVelocityWindow
    extends JaxbAngularDiameterWindow
{

    /**
     * These attributes are bound in addition to those inherited from JaxbAngularDiameterWindow.
     * With field access, both classes' fields are written onto the same element.
     */
    @XmlAttribute(name = "Object2")
    protected String object2;
    /**
     * Velocity is kept as text, with no numeric or unit check. Null means the attribute was
     * absent.
     */
    @XmlAttribute(name = "Velocity")
    protected String velocity;

    /**
     * Gets the value of the object2 property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getObject2() {
        return object2;
    }

    /**
     * Sets the value of the object2 property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setObject2(String value) {
        this.object2 = value;
    }

    /**
     * Gets the value of the velocity property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getVelocity() {
        return velocity;
    }

    /**
     * Sets the value of the velocity property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setVelocity(String value) {
        this.velocity = value;
    }

}
