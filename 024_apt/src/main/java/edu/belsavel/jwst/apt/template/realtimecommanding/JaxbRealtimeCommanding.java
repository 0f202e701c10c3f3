package edu.belsavel.jwst.apt.template.realtimecommanding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for anonymous complex type.
 * <p>
 *
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "apertureOverride",
    "scienceInstrument",
    "realtimeDuration",
    "handoffWindowDuration",
    "initialSetupDuration",
    "cleanupDuration"
})
@XmlRootElement(name = "RealtimeCommanding")
public class JaxbRealtimeCommanding {

    // Fields are bound directly, bypassing the accessors; elements are written in propOrder
    // sequence, so a renamed field must be renamed there too or the JAXB context fails to build.
    @XmlElement(name = "ApertureOverride")
    protected String apertureOverride;
    // Instrument name is kept as free text; no value list is enforced here.
    @XmlElement(name = "ScienceInstrument")
    protected String scienceInstrument;
    // The four durations are strings, so no units, format or ordering between them is checked in
    // this class.
    @XmlElement(name = "RealtimeDuration")
    protected String realtimeDuration;
    // A null field omits its element when marshalled, and a missing element leaves the field null
    // after unmarshalling.
    @XmlElement(name = "HandoffWindowDuration")
    protected String handoffWindowDuration;
    @XmlElement(name = "InitialSetupDuration")
    protected String initialSetupDuration;
    @XmlElement(name = "CleanupDuration")
    protected String cleanupDuration;

    /**
     * Gets the value of the apertureOverride property.
     * 
     */
    public String getApertureOverride() {
        return apertureOverride;
    }

    /**
     * Sets the value of the apertureOverride property.
     * 
     */
    public void setApertureOverride(String value) {
        this.apertureOverride = value;
    }

    /**
     * Gets the value of the scienceInstrument property.
     * 
     */
    public String getScienceInstrument() {
        return scienceInstrument;
    }

    /**
     * Sets the value of the scienceInstrument property.
     * 
     */
    public void setScienceInstrument(String value) {
        this.scienceInstrument = value;
    }

    /**
     * Gets the value of the realtimeDuration property.
     * 
     */
    public String getRealtimeDuration() {
        return realtimeDuration;
    }

    /**
     * Sets the value of the realtimeDuration property.
     * 
     */
    public void setRealtimeDuration(String value) {
        this.realtimeDuration = value;
    }

    /**
     * Gets the value of the handoffWindowDuration property.
     * 
     */
    public String getHandoffWindowDuration() {
        return handoffWindowDuration;
    }

    /**
     * Sets the value of the handoffWindowDuration property.
     * 
     */
    public void setHandoffWindowDuration(String value) {
        this.handoffWindowDuration = value;
    }

    /**
     * Gets the value of the initialSetupDuration property.
     * 
     */
    public String getInitialSetupDuration() {
        return initialSetupDuration;
    }

    /**
     * Sets the value of the initialSetupDuration property.
     * 
     */
    public void setInitialSetupDuration(String value) {
        this.initialSetupDuration = value;
    }

    /**
     * Gets the value of the cleanupDuration property.
     * 
     */
    public String getCleanupDuration() {
        return cleanupDuration;
    }

    /**
     * Sets the value of the cleanupDuration property.
     * 
     */
    public void setCleanupDuration(String value) {
        this.cleanupDuration = value;
    }

}
