package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PrincipalInvestigator complex type.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PrincipalInvestigator", propOrder = {
    "investigatorAddress",
    "contact",
    "gtoTimeSource",
    "usAdminCoI"
})
public class JaxbPrincipalInvestigator {

    // Element order follows propOrder: InvestigatorAddress, Contact, GTOTimeSource, USAdminCoI.
    // Each propOrder entry must equal a field name, or JAXBContext creation fails.
    @XmlElement(name = "InvestigatorAddress")
    protected JaxbInvestigatorAddressType investigatorAddress;
    @XmlElement(name = "Contact")
    protected Boolean contact;
    @XmlElement(name = "GTOTimeSource")
    protected String gtoTimeSource;
    @XmlElement(name = "USAdminCoI")
    protected String usAdminCoI;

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
     * Gets the value of the contact property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isContact() {
        // Returns a Boolean that is null when Contact is absent, so if (isContact()) can throw a
        // NullPointerException. java.beans introspection also does not report an is-getter
        // returning Boolean as a readable property.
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

    /**
     * Gets the value of the gtoTimeSource property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getGTOTimeSource() {
        // GTOTimeSource and USAdminCoI are free strings, and no value check happens here.
        return gtoTimeSource;
    }

    /**
     * Sets the value of the gtoTimeSource property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setGTOTimeSource(String value) {
        this.gtoTimeSource = value;
    }

    /**
     * Gets the value of the usAdminCoI property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getUSAdminCoI() {
        return usAdminCoI;
    }

    /**
     * Sets the value of the usAdminCoI property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setUSAdminCoI(String value) {
        this.usAdminCoI = value;
    }

}
