package edu.belsavel.jwst.apt.template.nirissimaging;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for NirissImagingDither. <p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NirissImagingDither",
            propOrder = {"primaryDithers", "ditherSize"})
public class JaxbNirissImagingDither {

    // PrimaryDithers and DitherSize are free text. No count or size limits are applied here, and
    // leaving either one null omits its element.
    @XmlElement(name = "PrimaryDithers")
    protected String primaryDithers;
    @XmlElement(name = "DitherSize")
    protected String ditherSize;

    /**
     * Gets the value of the primaryDithers property.
     *
     * @return allowed object is {@link String }
     */
    public String getPrimaryDithers() {
        // Null when the document had no PrimaryDithers element.
        return primaryDithers;
    }

    /**
     * Sets the value of the primaryDithers property.
     *
     * @param value allowed object is {@link String }
     */
    public void setPrimaryDithers(String value) {
        this.primaryDithers = value;
    }

    /**
     * Gets the value of the ditherSize property.
     *
     * @return allowed object is {@link String }
     */
    public String getDitherSize() {
        return ditherSize;
    }

    /**
     * Sets the value of the ditherSize property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDitherSize(String value) {
        this.ditherSize = value;
    }

}
