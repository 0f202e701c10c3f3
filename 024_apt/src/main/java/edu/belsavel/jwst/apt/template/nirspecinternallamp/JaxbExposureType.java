package edu.belsavel.jwst.apt.template.nirspecinternallamp;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB reads and writes these fields directly, not through the accessors below. propOrder fixes
 * the order in which child elements are written, and each name in it must match a field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
    "operatingMode",
    "subarray",
    "msaConfigFile",
    "readoutPattern",
    "groups",
    "integrations",
    "etcId",
    "lamp",
    "grating"
})
public class JaxbExposureType {

    // Element names are the XML tags. Renaming one stops existing files from loading that value,
    // which then stays null.
    @XmlElement(name = "OperatingMode")
    protected String operatingMode;
    @XmlElement(name = "Subarray")
    protected String subarray;
    @XmlElement(name = "MsaConfigFile")
    protected String msaConfigFile;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    // Groups and Integrations are held as text exactly as read; nothing here checks that they are
    // numbers or positive.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;
    // Enum fields are written as the constant's XML string, so JaxbLamp.FLAT_1 is written as
    // "FLAT1". Text that matches no constant does not map to one.
    @XmlElement(name = "Lamp")
    @XmlSchemaType(name = "string")
    protected JaxbLamp lamp;
    // Grating is an enum from the shared nirspec package and is stored the same way, so it is null
    // when the element is absent.
    @XmlElement(name = "Grating")
    @XmlSchemaType(name = "string")
    protected JaxbGratingType grating;

    /**
     * Gets the value of the operatingMode property.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getOperatingMode() {
        // Every getter here returns null for an element absent from the input; none supplies a
        // default.
        return operatingMode;
    }

    /**
     * Sets the value of the operatingMode property.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setOperatingMode(String value) {
        this.operatingMode = value;
    }

    /**
     * Gets the value of the subarray property.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getSubarray() {
        return subarray;
    }

    /**
     * Sets the value of the subarray property.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setSubarray(String value) {
        this.subarray = value;
    }

    /**
     * Gets the value of the msaConfigFile property.
     *
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getMsaConfigFile() {
        // MsaConfigFile is held as a file name string only; nothing here opens or checks it.
        return msaConfigFile;
    }

    /**
     * Sets the value of the msaConfigFile property.
     *
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setMsaConfigFile(String value) {
        this.msaConfigFile = value;
    }

    /**
     * Gets the value of the readoutPattern property.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setReadoutPattern(String value) {
        this.readoutPattern = value;
    }

    /**
     * Gets the value of the groups property.
     *
     * Number of Groups in this exposure
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getGroups() {
        return groups;
    }

    /**
     * Sets the value of the groups property.
     *
     * Number of Groups in this exposure
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setGroups(String value) {
        this.groups = value;
    }

    /**
     * Gets the value of the integrations property.
     *
     * Number of integrations for this exposure
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getIntegrations() {
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     *
     * Number of integrations for this exposure
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setIntegrations(String value) {
        this.integrations = value;
    }

    /**
     * Gets the value of the etcId property.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getEtcId() {
        return etcId;
    }

    /**
     * Sets the value of the etcId property.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setEtcId(String value) {
        this.etcId = value;
    }

    /**
     * Gets the value of the lamp property.
     *
     * @return
     * possible object is
     * {@link JaxbLamp }
     *
     */
    public JaxbLamp getLamp() {
        return lamp;
    }

    /**
     * Sets the value of the lamp property.
     *
     * @param value
     * allowed object is
     * {@link JaxbLamp }
     *
     */
    public void setLamp(JaxbLamp value) {
        this.lamp = value;
    }

    /**
     * Gets the value of the grating property.
     *
     * @return
     * possible object is
     * {@link JaxbGratingType }
     *
     */
    public JaxbGratingType getGrating() {
        return grating;
    }

    /**
     * Sets the value of the grating property.
     *
     * @param value
     * allowed object is
     * {@link JaxbGratingType }
     *
     */
    public void setGrating(JaxbGratingType value) {
        this.grating = value;
    }

}
