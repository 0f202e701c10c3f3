package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CoInvestigator complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CoInvestigator", propOrder = {
    "coPI",
    "investigatorAddress",
    "adminUSPI",
    "contact"
})
public class JaxbCoInvestigator {

    // These flags are boxed Boolean rather than boolean, so an absent element stays null, which is
    // distinct from false. Unboxing the result of isCoPI, isAdminUSPI or isContact into a boolean,
    // or testing it directly in an if, throws NullPointerException when the element was missing.
    @XmlElement(name = "CoPI")
    protected Boolean coPI;
    // The address is a nested object and is null when its element is absent. Check it before
    // reading its parts.
    @XmlElement(name = "InvestigatorAddress")
    protected JaxbInvestigatorAddress investigatorAddress;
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
     *     {@link JaxbInvestigatorAddress }
     *     
     */
    public JaxbInvestigatorAddress getInvestigatorAddress() {
        return investigatorAddress;
    }

    /**
     * Sets the value of the investigatorAddress property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbInvestigatorAddress }
     *     
     */
    public void setInvestigatorAddress(JaxbInvestigatorAddress value) {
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
