package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * This class adds four attributes to JaxbObservingWindowSpecWithCondition. XmlSeeAlso lets a
 * context built from this class also bind the default subclass.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AngularVelocityWindow")
@XmlSeeAlso({
    JaxbDefaultAngularVelocityWindow.class
})
public class JaxbAngularVelocityWindow
    extends JaxbObservingWindowSpecWithCondition
{

    // The object names and the observer are free text, and nothing here checks them.
    @XmlAttribute(name = "Object1")
    protected String object1;
    @XmlAttribute(name = "Object2")
    protected String object2;
    @XmlAttribute(name = "Observer")
    protected String observer;
    // Velocity is text with no unit or number check. It is null when the attribute is absent.
    @XmlAttribute(name = "Velocity")
    protected String velocity;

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
     * Gets the value of the object2 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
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
     * Gets the value of the observer property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObserver() {
        return observer;
    }

    /**
     * Sets the value of the observer property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObserver(String value) {
        this.observer = value;
    }

    /**
     * Gets the value of the velocity property.
     * 
     * @return
     *     possible object is
     *     {@link String }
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
