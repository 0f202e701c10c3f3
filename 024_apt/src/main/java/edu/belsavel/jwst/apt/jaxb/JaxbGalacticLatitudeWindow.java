package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GalacticLatitudeWindow complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="GalacticLatitudeWindow">
 *   &lt;complexContent>
 *     &lt;extension base="{http://jwst.belsavel.edu/apt.xsd}ObservingWindowSpecWithCondition">
 *       &lt;attribute name="Object" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Observer" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Angle1" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Angle2" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GalacticLatitudeWindow")
public class JaxbGalacticLatitudeWindow
        extends JaxbObservingWindowSpecWithCondition {

    /**
     * This class extends JaxbObservingWindowSpecWithCondition, so attributes declared there are
     * written alongside these four. Field access means JAXB uses the fields directly, and the
     * accessors do not affect the XML.
     */
    @XmlAttribute(name = "Object")
    protected String object;
    /**
     * Each attribute is optional. A null field leaves the attribute out, and a setter given null
     * removes it.
     */
    @XmlAttribute(name = "Observer")
    protected String observer;
    /**
     * Angle1 and Angle2 are plain strings. Nothing here parses them, applies units or ranges, or
     * relates one angle to the other.
     */
    @XmlAttribute(name = "Angle1")
    protected String angle1;
    @XmlAttribute(name = "Angle2")
    protected String angle2;

    /**
     * Gets the value of the object property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getObject() {
        return object;
    }

    /**
     * Sets the value of the object property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setObject(String value) {
        this.object = value;
    }

    /**
     * Gets the value of the observer property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getObserver() {
        return observer;
    }

    /**
     * Sets the value of the observer property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setObserver(String value) {
        this.observer = value;
    }

    /**
     * Gets the value of the angle1 property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getAngle1() {
        return angle1;
    }

    /**
     * Sets the value of the angle1 property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setAngle1(String value) {
        this.angle1 = value;
    }

    /**
     * Gets the value of the angle2 property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getAngle2() {
        return angle2;
    }

    /**
     * Sets the value of the angle2 property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setAngle2(String value) {
        this.angle2 = value;
    }

}
