package edu.belsavel.jwst.apt.instrument.nirspec;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds one grating and filter pairing. grating is always written before filter, as propOrder
 * fixes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GratingFilter", propOrder = {
    "grating",
    "filter"
})
public class JaxbGratingFilter {

    // The field is written as the enum's XML string. required only affects a generated schema; a
    // missing element leaves this null.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected JaxbGratingType grating;
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected JaxbFilterType filter;

    /**
     * Gets the value of the grating property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbGratingType }
     *     
     */
    public JaxbGratingType getGrating() {
        return grating;
    }

    /**
     * Sets the value of the grating property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbGratingType }
     *     
     */
    public void setGrating(JaxbGratingType value) {
        this.grating = value;
    }

    /**
     * Gets the value of the filter property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbFilterType }
     *     
     */
    public JaxbFilterType getFilter() {
        return filter;
    }

    /**
     * Sets the value of the filter property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbFilterType }
     *     
     */
    public void setFilter(JaxbFilterType value) {
        this.filter = value;
    }

}
