package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *             The angular separation window expands the scheduling range by +/-
 *             the angular diameter of the angular separation between an object
 *             and an observer [or collection of observing location parameters].
 *         
 * 
 * <p>Java class for AngularSeparationWindow complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AngularSeparationWindow">
 *   &lt;complexContent>
 *     &lt;extension base="AngularDiameterWindow">
 *       &lt;attribute name="Object2" type="ObjectSystemNameType" />
 *       &lt;attribute name="Observer" type="ObservationLocationPlanetIDType" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AngularSeparationWindow")
@XmlSeeAlso({
    // Registers the subclass so that its xsi:type resolves when a context is built from this
    // class.
    JaxbDefaultAngularSeparationWindow.class
})
public class JaxbAngularSeparationWindow
    extends JaxbAngularDiameterWindow
{

    // Object2 and Observer are optional, unlike the inherited Object1, so null here is an ordinary
    // state rather than an error.
    @XmlAttribute(name = "Object2")
    protected String object2;
    // Observer is kept as the attribute text and is not checked against any list of locations
    // here.
    @XmlAttribute(name = "Observer")
    protected String observer;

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

}
