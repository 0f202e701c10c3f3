/*
 * Records one history entry as seven string attributes and no child elements, so it marshals to a
 * single empty element that carries only attributes. Under FIELD access JAXB sets the fields
 * directly. Each getter returns the stored text and each setter replaces it, with no parsing of
 * the date or version values.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HistoryEntry")
public class JaxbHistoryEntry {

    /**
     * Date is plain text, so no date format is checked on read or write. An absent attribute
     * leaves null.
     */
    @XmlAttribute(name = "Date")
    protected String date;
    @XmlAttribute(name = "APTVersion")
    protected String aptVersion;
    @XmlAttribute(name = "SchemaVersion")
    protected String schemaVersion;
    @XmlAttribute(name = "ProgramPhase")
    protected String programPhase;
    @XmlAttribute(name = "User")
    protected String user;
    @XmlAttribute(name = "Platform")
    protected String platform;
    @XmlAttribute(name = "FileLocation")
    protected String fileLocation;

    public String getDate() {
        return date;
    }

    public void setDate(String value) {
        this.date = value;
    }

    /**
     * The accessor names use the capitalised APTVersion spelling while the field is aptVersion.
     * FIELD access means this mismatch does not affect binding.
     */
    public String getAPTVersion() {
        return aptVersion;
    }

    public void setAPTVersion(String value) {
        this.aptVersion = value;
    }

    public String getSchemaVersion() {
        return schemaVersion;
    }

    public void setSchemaVersion(String value) {
        this.schemaVersion = value;
    }

    public String getProgramPhase() {
        return programPhase;
    }

    public void setProgramPhase(String value) {
        this.programPhase = value;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String value) {
        this.user = value;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String value) {
        this.platform = value;
    }

    public String getFileLocation() {
        return fileLocation;
    }

    public void setFileLocation(String value) {
        this.fileLocation = value;
    }

}
