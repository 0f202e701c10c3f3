package edu.belsavel.jwst.apt.template.miriwfss;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of the MiriWfss template. The empty type name makes it an anonymous type bound to the root
 * element, and the package-level schema setting puts it in the template namespace. Children are
 * written as DitherSpec, ExposureSequenceList, PureParallelExposure, Associations, and any null
 * child is omitted.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "ditherSpec",
    "exposureSequenceList",
    "pureParallelExposure",
    "associations"
})
@XmlRootElement(name = "MiriWfss")
public class JaxbMiriWfss {

    @XmlElement(name = "DitherSpec")
    protected JaxbWfssDitherSpecificationType ditherSpec;
    @XmlElement(name = "ExposureSequenceList")
    protected JaxbExposureSequenceListType exposureSequenceList;
    @XmlElement(name = "PureParallelExposure")
    protected JaxbPureParallelExposureType pureParallelExposure;
    // Associations is a single text value, not a list. Any structure inside the text is not parsed
    // here.
    @XmlElement(name = "Associations")
    protected String associations;

    /**
     * Gets the value of the ditherSpec property.
     *
     * @return
     *     possible object is
     *     {@link JaxbWfssDitherSpecificationType }
     *
     */
    public JaxbWfssDitherSpecificationType getDitherSpec() {
        return ditherSpec;
    }

    /**
     * Sets the value of the ditherSpec property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbWfssDitherSpecificationType }
     *
     */
    public void setDitherSpec(JaxbWfssDitherSpecificationType value) {
        this.ditherSpec = value;
    }

    /**
     * Gets the value of the exposureSequenceList property.
     *
     * @return
     *     possible object is
     *     {@link JaxbExposureSequenceListType }
     *
     */
    public JaxbExposureSequenceListType getExposureSequenceList() {
        // May be null even though the list inside JaxbExposureSequenceListType never is, so check
        // both levels before iterating.
        return exposureSequenceList;
    }

    /**
     * Sets the value of the exposureSequenceList property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbExposureSequenceListType }
     *
     */
    public void setExposureSequenceList(JaxbExposureSequenceListType value) {
        this.exposureSequenceList = value;
    }

    /**
     * Gets the value of the pureParallelExposure property.
     *
     * @return
     *     possible object is
     *     {@link JaxbPureParallelExposureType }
     *
     */
    public JaxbPureParallelExposureType getPureParallelExposure() {
        return pureParallelExposure;
    }

    /**
     * Sets the value of the pureParallelExposure property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbPureParallelExposureType }
     *
     */
    public void setPureParallelExposure(JaxbPureParallelExposureType value) {
        this.pureParallelExposure = value;
    }

    /**
     * Gets the value of the associations property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAssociations() {
        return associations;
    }

    /**
     * Sets the value of the associations property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAssociations(String value) {
        this.associations = value;
    }

}
