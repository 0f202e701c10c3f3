package edu.belsavel.jwst.apt.template.pointingonly;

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
    "duration"
})
@XmlRootElement(name = "PointingOnly")
public class JaxbPointingOnly {

    // Fields are bound directly and written in propOrder, ApertureOverride then Duration. A null
    // field omits its element on output.
    @XmlElement(name = "ApertureOverride")
    protected String apertureOverride;
    // Duration is stored as raw text; nothing in this class parses or validates it.
    @XmlElement(name = "Duration")
    protected String duration;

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

}
