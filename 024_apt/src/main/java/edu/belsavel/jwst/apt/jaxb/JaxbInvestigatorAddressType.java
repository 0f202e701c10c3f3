package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Address of proposal investigator
 * 
 * <p>Java class for InvestigatorAddressType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvestigatorAddressType", propOrder = {
    "uniqueID",
    "country",
    "institution",
    "usState",
    "esaMember",
    "csaMember",
    "firstName",
    "honorific",
    "lastName",
    "middleInitial",
    "suffix",
    "retired"
})
public class JaxbInvestigatorAddressType {

    // All fields are optional child elements, written in propOrder order, not field order. The
    // name parts come after CSAMember and Retired comes last. If a field is renamed, propOrder
    // must be updated, or JAXB rejects the class when the context is built.
    @XmlElement(name = "UniqueID")
    protected String uniqueID;
    @XmlElement(name = "Country")
    protected String country;
    @XmlElement(name = "Institution")
    protected String institution;
    // USState is a separate element from Country. Nothing here ties it to any particular country
    // value, so it may be set alone or left null.
    @XmlElement(name = "USState")
    protected String usState;
    // ESAMember, CSAMember and Retired are Boolean wrappers: null means the element was absent,
    // which is distinct from false. Unboxing null throws NullPointerException, so test them with
    // Boolean.TRUE.equals.
    @XmlElement(name = "ESAMember")
    protected Boolean esaMember;
    @XmlElement(name = "CSAMember")
    protected Boolean csaMember;
    // The name parts are stored separately and exactly as given. Nothing here joins or trims them,
    // or checks the length of MiddleInitial.
    @XmlElement(name = "FirstName")
    protected String firstName;
    @XmlElement(name = "Honorific")
    protected String honorific;
    @XmlElement(name = "LastName")
    protected String lastName;
    @XmlElement(name = "MiddleInitial")
    protected String middleInitial;
    @XmlElement(name = "Suffix")
    protected String suffix;
    @XmlElement(name = "Retired")
    protected Boolean retired;

    /**
     * Gets the value of the uniqueID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUniqueID() {
        // Because access is by field, XML names come from the annotations. Accessor spellings such
        // as getUSState or isESAMember do not affect the XML.
        return uniqueID;
    }

    /**
     * Sets the value of the uniqueID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUniqueID(String value) {
        this.uniqueID = value;
    }

    /**
     * Gets the value of the country property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCountry() {
        return country;
    }

    /**
     * Sets the value of the country property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCountry(String value) {
        this.country = value;
    }

    /**
     * Gets the value of the institution property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInstitution() {
        return institution;
    }

    /**
     * Sets the value of the institution property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInstitution(String value) {
        this.institution = value;
    }

    /**
     * Gets the value of the usState property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUSState() {
        return usState;
    }

    /**
     * Sets the value of the usState property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUSState(String value) {
        this.usState = value;
    }

    /**
     * Gets the value of the esaMember property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isESAMember() {
        return esaMember;
    }

    /**
     * Sets the value of the esaMember property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setESAMember(Boolean value) {
        this.esaMember = value;
    }

    /**
     * Gets the value of the csaMember property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isCSAMember() {
        return csaMember;
    }

    /**
     * Sets the value of the csaMember property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setCSAMember(Boolean value) {
        this.csaMember = value;
    }

    /**
     * Gets the value of the firstName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Sets the value of the firstName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFirstName(String value) {
        this.firstName = value;
    }

    /**
     * Gets the value of the honorific property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHonorific() {
        return honorific;
    }

    /**
     * Sets the value of the honorific property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHonorific(String value) {
        this.honorific = value;
    }

    /**
     * Gets the value of the lastName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Sets the value of the lastName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLastName(String value) {
        this.lastName = value;
    }

    /**
     * Gets the value of the middleInitial property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMiddleInitial() {
        return middleInitial;
    }

    /**
     * Sets the value of the middleInitial property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMiddleInitial(String value) {
        this.middleInitial = value;
    }

    /**
     * Gets the value of the suffix property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSuffix() {
        return suffix;
    }

    /**
     * Sets the value of the suffix property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSuffix(String value) {
        this.suffix = value;
    }

    /**
     * Gets the value of the retired property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isRetired() {
        return retired;
    }

    /**
     * Sets the value of the retired property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setRetired(Boolean value) {
        this.retired = value;
    }

}
