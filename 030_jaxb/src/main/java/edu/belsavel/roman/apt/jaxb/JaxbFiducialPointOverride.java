package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FiducialPointOverride complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FiducialPointOverride", propOrder = {
    "fiducialPointOverrideAperture"
})
public class JaxbFiducialPointOverride {

    // required = true marks the element as mandatory in a schema generated from this class.
    // Unmarshalling without schema validation does not enforce it, so the field can still be null
    // after a read.
    @XmlElement(name = "FiducialPointOverrideAperture", required = true)
    protected String fiducialPointOverrideAperture;

    /**
     * Gets the value of the fiducialPointOverrideAperture property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFiducialPointOverrideAperture() {
        return fiducialPointOverrideAperture;
    }

    /**
     * Sets the value of the fiducialPointOverrideAperture property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFiducialPointOverrideAperture(String value) {
        this.fiducialPointOverrideAperture = value;
    }

}
