package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Record data about proposal changes
 * 
 * <p>Java class for HistoryEntryType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HistoryEntryType")
public class JaxbHistoryEntryType {

    /**
     * Every field is an attribute, so an entry is a single element with no children. Absent
     * attributes stay null and are left out on output. Date is text with no format check, so
     * comparing two dates compares strings, not times.
     */
    @XmlAttribute(name = "Date")
    protected String date;
    /**
     * XML names come from the annotations because fields are accessed directly, so accessor names
     * such as getAPTVersion do not affect the output.
     */
    @XmlAttribute(name = "APTVersion")
    protected String aptVersion;
    /**
     * This is an Integer wrapper, null when the attribute is absent. Unboxing null throws
     * NullPointerException.
     */
    @XmlAttribute(name = "SchemaVersion")
    protected Integer schemaVersion;
    /**
     * ProposalPhase, Platform and FileLocation are stored as given. Nothing here restricts them to
     * a fixed set of values.
     */
    @XmlAttribute(name = "ProposalPhase")
    protected String proposalPhase;
    @XmlAttribute(name = "User")
    protected String user;
    @XmlAttribute(name = "Platform")
    protected String platform;
    @XmlAttribute(name = "FileLocation")
    protected String fileLocation;

    /**
     * Gets the value of the date property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDate() {
        return date;
    }

    /**
     * Sets the value of the date property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDate(String value) {
        this.date = value;
    }

    /**
     * Gets the value of the aptVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAPTVersion() {
        return aptVersion;
    }

    /**
     * Sets the value of the aptVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAPTVersion(String value) {
        this.aptVersion = value;
    }

    /**
     * Gets the value of the schemaVersion property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getSchemaVersion() {
        return schemaVersion;
    }

    /**
     * Sets the value of the schemaVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setSchemaVersion(Integer value) {
        this.schemaVersion = value;
    }

    /**
     * Gets the value of the proposalPhase property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProposalPhase() {
        return proposalPhase;
    }

    /**
     * Sets the value of the proposalPhase property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProposalPhase(String value) {
        this.proposalPhase = value;
    }

    /**
     * Gets the value of the user property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUser() {
        return user;
    }

    /**
     * Sets the value of the user property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUser(String value) {
        this.user = value;
    }

    /**
     * Gets the value of the platform property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPlatform() {
        return platform;
    }

    /**
     * Sets the value of the platform property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPlatform(String value) {
        this.platform = value;
    }

    /**
     * Gets the value of the fileLocation property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFileLocation() {
        return fileLocation;
    }

    /**
     * Sets the value of the fileLocation property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFileLocation(String value) {
        this.fileLocation = value;
    }

}
