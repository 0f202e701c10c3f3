package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RangeWindow complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RangeWindow")
public class JaxbRangeWindow
    extends JaxbObservingWindowSpecWithCondition
{

    /**
     * Object1, Object2 and Distance are added to the attributes of
     * JaxbObservingWindowSpecWithCondition. None is marked required, so any of them may be null
     * after unmarshalling.
     */
    @XmlAttribute(name = "Object1")
    protected String object1;
    @XmlAttribute(name = "Object2")
    protected String object2;
    /**
     * Distance is stored as text. Nothing here parses it, so a non-numeric value passes through
     * unchanged.
     */
    @XmlAttribute(name = "Distance")
    protected String distance;

    /**
     * Gets the value of the object1 property.
     *
     * @return
     *         possible object is
     *         {@link String }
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
     * Gets the value of the distance property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getDistance() {
        return distance;
    }

    /**
     * Sets the value of the distance property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDistance(String value) {
        this.distance = value;
    }

}
