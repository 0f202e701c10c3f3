package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EclipseWindow complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="EclipseWindow">
 *   &lt;complexContent>
 *     &lt;extension base="{http://jwst.belsavel.edu/apt.xsd}ObservingWindowSpecType">
 *       &lt;attribute name="EclipseType" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Completeness" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Object1" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Object2" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Observer" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EclipseWindow")
@XmlSeeAlso(JaxbDefaultEclipseWindow.class)
public class JaxbEclipseWindow
        extends JaxbObservingWindowSpecType {

    /**
     * The XmlSeeAlso listing puts JaxbDefaultEclipseWindow into any JAXB context built from this
     * class, so that subclass can be read and written wherever this type is expected. With field
     * access, JAXB reads and writes these fields directly. The getters and setters below play no
     * part in the XML, and the attribute names come only from the annotations.
     */
    @XmlAttribute(name = "EclipseType")
    protected String eclipseType;
    /**
     * All five attributes are kept as raw text. Any string round-trips unchanged, and nothing here
     * parses, restricts or cross-checks the values.
     */
    @XmlAttribute(name = "Completeness")
    protected String completeness;
    @XmlAttribute(name = "Object1")
    protected String object1;
    @XmlAttribute(name = "Object2")
    protected String object2;
    /**
     * A null field means the attribute is left out on output, or was absent on input. Each setter
     * accepts null, which removes its attribute.
     */
    @XmlAttribute(name = "Observer")
    protected String observer;

    /**
     * Gets the value of the eclipseType property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getEclipseType() {
        return eclipseType;
    }

    /**
     * Sets the value of the eclipseType property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setEclipseType(String value) {
        this.eclipseType = value;
    }

    /**
     * Gets the value of the completeness property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getCompleteness() {
        return completeness;
    }

    /**
     * Sets the value of the completeness property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCompleteness(String value) {
        this.completeness = value;
    }

    /**
     * Gets the value of the object1 property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getObject1() {
        return object1;
    }

    /**
     * Sets the value of the object1 property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setObject1(String value) {
        this.object1 = value;
    }

    /**
     * Gets the value of the object2 property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getObject2() {
        return object2;
    }

    /**
     * Sets the value of the object2 property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setObject2(String value) {
        this.object2 = value;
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

}
