package edu.belsavel.jwst.apt.template.stationkeeping;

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
    "realtimeDuration",
    "handoffWindowDuration",
    "initialSetupDuration",
    "cleanupDuration",
    "storedCommandSequenceID"
})
@XmlRootElement(name = "StationKeeping")
public class JaxbStationKeeping {

    // Fields are bound directly; propOrder fixes the element sequence and must name each field
    // exactly, or creating the JAXB context fails.
    @XmlElement(name = "RealtimeDuration")
    protected String realtimeDuration;
    // Durations are kept as text; nothing here checks units, format, or that they fit together.
    @XmlElement(name = "HandoffWindowDuration")
    protected String handoffWindowDuration;
    @XmlElement(name = "InitialSetupDuration")
    protected String initialSetupDuration;
    @XmlElement(name = "CleanupDuration")
    protected String cleanupDuration;
    // The sequence ID is an opaque string; no format or uniqueness is checked.
    @XmlElement(name = "StoredCommandSequenceID")
    protected String storedCommandSequenceID;

    /**
     * Gets the value of the realtimeDuration property.
     * 
     */
    public String getRealtimeDuration() {
        // Null until set or read from input; an absent element leaves it null.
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

    /**
     * Gets the value of the storedCommandSequenceID property.
     * 
     */
    public String getStoredCommandSequenceID() {
        return storedCommandSequenceID;
    }

    /**
     * Sets the value of the storedCommandSequenceID property.
     * 
     */
    public void setStoredCommandSequenceID(String value) {
        this.storedCommandSequenceID = value;
    }

}
