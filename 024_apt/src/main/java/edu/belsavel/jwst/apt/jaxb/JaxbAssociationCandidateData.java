package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *                 This type contains the largest link number and mosaic group used in
 *                 a given proposal.
 *             
 * 
 * <p>Java class for AssociationCandidateData complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AssociationCandidateData">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="MaxLinkNumber" type="LinkNumberLargeType" />
 *       &lt;attribute name="MaxMosaicGroupNumber" type="LinkNumberLargeType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AssociationCandidateData")
public class JaxbAssociationCandidateData {

    /**
     * These are Integer wrappers: null means the attribute was absent, which differs from a
     * maximum of zero.
     */
    @XmlAttribute(name = "MaxLinkNumber")
    protected Integer maxLinkNumber;
    /**
     * The values are stored as given. Nothing here keeps them in step with the link or mosaic
     * group numbers a proposal actually uses.
     */
    @XmlAttribute(name = "MaxMosaicGroupNumber")
    protected Integer maxMosaicGroupNumber;

    /**
     * Gets the value of the maxLinkNumber property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getMaxLinkNumber() {
        return maxLinkNumber;
    }

    /**
     * Sets the value of the maxLinkNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setMaxLinkNumber(Integer value) {
        this.maxLinkNumber = value;
    }

    /**
     * Gets the value of the maxMosaicGroupNumber property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getMaxMosaicGroupNumber() {
        return maxMosaicGroupNumber;
    }

    /**
     * Sets the value of the maxMosaicGroupNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setMaxMosaicGroupNumber(Integer value) {
        this.maxMosaicGroupNumber = value;
    }

}
