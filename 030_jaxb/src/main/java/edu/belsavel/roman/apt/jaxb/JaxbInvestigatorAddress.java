/*
 * Binds an investigator's address and name details as twelve optional child elements, ordered by
 * propOrder from UniqueID through Retired. Nine are kept as strings and three as Boolean flags.
 * JAXB reads and writes the fields directly because of FIELD access. The getters and setters
 * therefore serve only application code and add no validation, trimming or defaults.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists field names, not XML names. Renaming a field means changing its entry here too,
 * or JAXB rejects the mapping.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvestigatorAddress", propOrder = {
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
public class JaxbInvestigatorAddress {

    @XmlElement(name = "UniqueID")
    protected String uniqueID;
    @XmlElement(name = "Country")
    protected String country;
    @XmlElement(name = "Institution")
    protected String institution;
    // Field usState maps to element USState. Its accessors are getUSState and setUSState, which
    // matter only to callers since binding goes through the field.
    @XmlElement(name = "USState")
    protected String usState;
    // ESAMember, CSAMember and Retired are Boolean so that an absent element stays null and can be
    // told apart from an explicit false.
    @XmlElement(name = "ESAMember")
    protected Boolean esaMember;
    @XmlElement(name = "CSAMember")
    protected Boolean csaMember;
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

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String value) {
        this.uniqueID = value;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String value) {
        this.country = value;
    }

    public String getInstitution() {
        return institution;
    }

    public void setInstitution(String value) {
        this.institution = value;
    }

    public String getUSState() {
        return usState;
    }

    public void setUSState(String value) {
        this.usState = value;
    }

    // Returns the wrapper, so unboxing it in a condition throws NullPointerException when the
    // element was absent.
    public Boolean isESAMember() {
        return esaMember;
    }

    public void setESAMember(Boolean value) {
        this.esaMember = value;
    }

    public Boolean isCSAMember() {
        return csaMember;
    }

    public void setCSAMember(Boolean value) {
        this.csaMember = value;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String value) {
        this.firstName = value;
    }

    public String getHonorific() {
        return honorific;
    }

    public void setHonorific(String value) {
        this.honorific = value;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String value) {
        this.lastName = value;
    }

    public String getMiddleInitial() {
        return middleInitial;
    }

    public void setMiddleInitial(String value) {
        this.middleInitial = value;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String value) {
        this.suffix = value;
    }

    public Boolean isRetired() {
        return retired;
    }

    public void setRetired(Boolean value) {
        this.retired = value;
    }

}
