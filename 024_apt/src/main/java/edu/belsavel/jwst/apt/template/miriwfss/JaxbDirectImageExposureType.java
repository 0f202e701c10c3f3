package edu.belsavel.jwst.apt.template.miriwfss;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Extends the WFSS ExposureType, so the inherited Disperser through EtcId elements are written
 * first and Filter and ShouldDither follow. propOrder here lists only the fields this class
 * declares.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DirectImageExposureType", propOrder = {
    "filter",
    "shouldDither"
})
public class JaxbDirectImageExposureType extends JaxbExposureType {

    @XmlElement(name = "Filter")
    protected String filter;
    // Boolean rather than boolean, so an absent ShouldDither stays null. Callers that unbox the
    // result of isShouldDither must handle null.
    @XmlElement(name = "ShouldDither")
    protected Boolean shouldDither;

    /**
     * Gets the value of the filter property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getFilter() {
        return filter;
    }

    /**
     * Sets the value of the filter property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setFilter(String value) {
        this.filter = value;
    }

    /**
     * Gets the value of the shouldDither property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isShouldDither() {
        return shouldDither;
    }

    /**
     * Sets the value of the shouldDither property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setShouldDither(Boolean value) {
        this.shouldDither = value;
    }

}
