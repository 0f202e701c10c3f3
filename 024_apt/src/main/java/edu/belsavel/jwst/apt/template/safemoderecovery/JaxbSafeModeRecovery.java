package edu.belsavel.jwst.apt.template.safemoderecovery;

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
    "scienceInstrument",
    "duration",
    "guider",
    "tempControl",
    "tempKelvin",
    "tempCounts"
})
@XmlRootElement(name = "SafeModeRecovery")
public class JaxbSafeModeRecovery {

    // Fields are bound directly; propOrder fixes the output sequence from ScienceInstrument to
    // TempCounts and must list every field name exactly.
    @XmlElement(name = "ScienceInstrument")
    protected String scienceInstrument;
    // Duration has no unit or format check in this class.
    @XmlElement(name = "Duration")
    protected String duration;
    // Guider is free text; no allowed values are checked here.
    @XmlElement(name = "Guider")
    protected String guider;
    // TempControl, TempKelvin and TempCounts are independent strings: nothing here keeps them
    // consistent or requires one when another is set.
    @XmlElement(name = "TempControl")
    protected String tempControl;
    // Stored unparsed, so nothing in this class rejects a non-numeric value.
    @XmlElement(name = "TempKelvin")
    protected String tempKelvin;
    @XmlElement(name = "TempCounts")
    protected String tempCounts;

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
     * Gets the value of the duration property.
     * 
     */
    public String getDuration() {
        return duration;
    }

    /**
     * Sets the value of the duration property.
     * 
     */
    public void setDuration(String value) {
        this.duration = value;
    }

    /**
     * Gets the value of the guider property.
     * 
     */
    public String getGuider() {
        return guider;
    }

    /**
     * Sets the value of the guider property.
     * 
     */
    public void setGuider(String value) {
        this.guider = value;
    }

    /**
     * Gets the value of the tempControl property.
     * 
     */
    public String getTempControl() {
        return tempControl;
    }

    /**
     * Sets the value of the tempControl property.
     * 
     */
    public void setTempControl(String value) {
        this.tempControl = value;
    }

    /**
     * Gets the value of the tempKelvin property.
     * 
     */
    public String getTempKelvin() {
        return tempKelvin;
    }

    /**
     * Sets the value of the tempKelvin property.
     * 
     */
    public void setTempKelvin(String value) {
        this.tempKelvin = value;
    }

    /**
     * Gets the value of the tempCounts property.
     * 
     */
    public String getTempCounts() {
        return tempCounts;
    }

    /**
     * Sets the value of the tempCounts property.
     * 
     */
    public void setTempCounts(String value) {
        this.tempCounts = value;
    }

}
