package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *             The angular diameter window expands the scheduling range by +/- the 
 *             angular diameter of an observed object.
 *         
 * 
 * <p>Java class for AngularDiameterWindow complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AngularDiameterWindow">
 *   &lt;complexContent>
 *     &lt;extension base="ObservingWindowSpecWithCondition">
 *       &lt;attribute name="Object1" use="required" type="ObjectSystemNameType" />
 *       &lt;attribute name="Angle" type="AngleType" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AngularDiameterWindow")
@XmlSeeAlso({
    // Registers the subclasses so that an xsi:type naming either one resolves through a context
    // that knows only this class.
    JaxbRadialVelocityWindow.class,
    JaxbAngularSeparationWindow.class
})
public class JaxbAngularDiameterWindow
    extends JaxbObservingWindowSpecWithCondition
{

    // The required flag feeds schema generation. JAXB does not reject a document missing Object1
    // when unmarshalling without schema validation, so object1 can still be null.
    @XmlAttribute(name = "Object1", required = true)
    protected String object1;
    // Angle is held as unparsed text. Null means the attribute was absent.
    @XmlAttribute(name = "Angle")
    protected String angle;

    /**
     * Gets the value of the object1 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObject1() {
        return object1;
    }

    /**
     * Sets the value of the object1 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObject1(String value) {
        this.object1 = value;
    }

    /**
     * Gets the value of the angle property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAngle() {
        return angle;
    }

    /**
     * Sets the value of the angle property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAngle(String value) {
        this.angle = value;
    }

}
