package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BetweenType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BetweenType")
public class JaxbBetweenType {

    /**
     * After and Before are XML attributes, not elements, so they take no part in propOrder. Both
     * are optional and null when absent. Nothing in this class checks that After precedes Before.
     */
    @XmlAttribute(name = "After")
    protected String after;
    @XmlAttribute(name = "Before")
    protected String before;

    /**
     * Gets the value of the after property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAfter() {
        return after;
    }

    /**
     * Sets the value of the after property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAfter(String value) {
        this.after = value;
    }

    /**
     * Gets the value of the before property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBefore() {
        return before;
    }

    /**
     * Sets the value of the before property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBefore(String value) {
        this.before = value;
    }

}
