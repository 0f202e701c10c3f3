package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The flags are child elements, not attributes, and are written in propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CoInvestigator", propOrder = {
    "coPI",
    "investigatorAddress",
    "adminUSPI",
    "contact"
})
public class JaxbCoInvestigator {

    // For this Boolean wrapper, a missing CoPI element gives null, not false, so callers must
    // check before unboxing. The same holds for AdminUSPI and Contact.
    @XmlElement(name = "CoPI")
    protected Boolean coPI;
    // The address object is stored and returned by reference, not copied.
    @XmlElement(name = "InvestigatorAddress")
    protected JaxbInvestigatorAddressType investigatorAddress;
    @XmlElement(name = "AdminUSPI")
    protected Boolean adminUSPI;
    @XmlElement(name = "Contact")
    protected Boolean contact;

    /**
     * Gets the value of the coPI property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isCoPI() {
        return coPI;
    }

    /**
     * Sets the value of the coPI property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setCoPI(Boolean value) {
        this.coPI = value;
    }

    /**
     * Gets the value of the investigatorAddress property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbInvestigatorAddressType }
     *     
     */
    public JaxbInvestigatorAddressType getInvestigatorAddress() {
        return investigatorAddress;
    }

    /**
     * Sets the value of the investigatorAddress property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbInvestigatorAddressType }
     *     
     */
    public void setInvestigatorAddress(JaxbInvestigatorAddressType value) {
        this.investigatorAddress = value;
    }

    /**
     * Gets the value of the adminUSPI property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isAdminUSPI() {
        return adminUSPI;
    }

    /**
     * Sets the value of the adminUSPI property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setAdminUSPI(Boolean value) {
        this.adminUSPI = value;
    }

    /**
     * Gets the value of the contact property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isContact() {
        return contact;
    }

    /**
     * Sets the value of the contact property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setContact(Boolean value) {
        this.contact = value;
    }

}
