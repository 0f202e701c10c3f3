package edu.belsavel.jwst.apt.template.miriimaging;

import edu.belsavel.jwst.apt.instrument.miri.JaxbFilterType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access and propOrder work as in the other types here: output element order follows this
 * list, which must name every mapped field, so a renamed or added field needs a matching entry.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterConfigType", propOrder = {
    "exposures",
    "filter",
    "readoutPattern",
    "groups",
    "integrations",
    "actualExposureTime",
    "etcId",
    "dither"
})
public class JaxbFilterConfigType {

    // Exposures, Groups and Integrations look numeric but are strings, with no parsing or bounds
    // check; callers convert and validate them.
    @XmlElement(name = "Exposures")
    protected String exposures;
    // Written as xs:string text; a null filter leaves the Filter element out.
    @XmlElement(name = "Filter")
    @XmlSchemaType(name = "string")
    protected JaxbFilterType filter;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    // ActualExposureTime is text as well; no unit or number format is enforced here.
    @XmlElement(name = "ActualExposureTime")
    protected String actualExposureTime;
    @XmlElement(name = "EtcId")
    protected String etcId;
    // Dither is only text; nothing in this class links it to a DitherSpecification entry.
    @XmlElement(name = "Dither")
    protected String dither;

    /**
     * Gets the value of the exposures property.
     *
     * @return possible object is {@link String }
     */
    public String getExposures() {
        return exposures;
    }

    /**
     * Sets the value of the exposures property.
     *
     * @param value allowed object is {@link String }
     */
    public void setExposures(String value) {
        this.exposures = value;
    }

    /**
     * Gets the value of the filter property.
     *
     * @return possible object is {@link JaxbFilterType }
     */
    public JaxbFilterType getFilter() {
        // Null when Filter was absent from the input.
        return filter;
    }

    /**
     * Sets the value of the filter property.
     *
     * @param value allowed object is {@link JaxbFilterType }
     */
    public void setFilter(JaxbFilterType value) {
        this.filter = value;
    }

    /**
     * Gets the value of the readoutPattern property.
     *
     * @return possible object is {@link String }
     */
    public String getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     *
     * @param value allowed object is {@link String }
     */
    public void setReadoutPattern(String value) {
        this.readoutPattern = value;
    }

    /**
     * Gets the value of the groups property.
     *
     * @return possible object is {@link String }
     */
    public String getGroups() {
        return groups;
    }

    /**
     * Sets the value of the groups property.
     *
     * @param value allowed object is {@link String }
     */
    public void setGroups(String value) {
        this.groups = value;
    }

    /**
     * Gets the value of the integrations property.
     *
     * @return possible object is {@link String }
     */
    public String getIntegrations() {
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     *
     * @param value allowed object is {@link String }
     */
    public void setIntegrations(String value) {
        this.integrations = value;
    }

    /**
     * Gets the value of the actualExposureTime property.
     *
     * @return possible object is {@link String }
     */
    public String getActualExposureTime() {
        return actualExposureTime;
    }

    /**
     * Sets the value of the actualExposureTime property.
     *
     * @param value allowed object is {@link String }
     */
    public void setActualExposureTime(String value) {
        this.actualExposureTime = value;
    }

    /**
     * Gets the value of the etcId property.
     *
     * @return possible object is {@link String }
     */
    public String getEtcId() {
        return etcId;
    }

    /**
     * Sets the value of the etcId property.
     *
     * @param value allowed object is {@link String }
     */
    public void setEtcId(String value) {
        this.etcId = value;
    }

    /**
     * Gets the value of the dither property.
     *
     * @return possible object is {@link String }
     */
    public String getDither() {
        return dither;
    }

    /**
     * Sets the value of the dither property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDither(String value) {
        this.dither = value;
    }

}
