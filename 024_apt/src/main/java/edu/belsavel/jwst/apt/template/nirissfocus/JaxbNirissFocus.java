package edu.belsavel.jwst.apt.template.nirissfocus;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type. <p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"exposure", "useDefault", "relativePositionList"})
@XmlRootElement(name = "NirissFocus")
public class JaxbNirissFocus {

    // Element order on output follows propOrder: Exposure, UseDefault, then RelativePositionList.
    // Any of the three left null is omitted rather than written empty.
    @XmlElement(name = "Exposure")
    protected JaxbExposureType exposure;
    // UseDefault is plain text. Nothing here restricts it to a boolean form, so the code that
    // reads it decides what it means.
    @XmlElement(name = "UseDefault")
    protected String useDefault;
    @XmlElement(name = "RelativePositionList")
    protected JaxbRelativePositionListType relativePositionList;

    /**
     * Gets the value of the exposure property.
     *
     * @return allowed object is {@link JaxbExposureType }
     */
    public JaxbExposureType getExposure() {
        // Returns the held object, not a copy, so edits to it change what is marshalled.
        return exposure;
    }

    /**
     * Sets the value of the exposure property.
     *
     * @param value allowed object is {@link JaxbExposureType }
     */
    public void setExposure(JaxbExposureType value) {
        this.exposure = value;
    }

    /**
     * Gets the value of the useDefault property.
     *
     * @return allowed object is {@link String }
     */
    public String getUseDefault() {
        return useDefault;
    }

    /**
     * Sets the value of the useDefault property.
     *
     * @param value allowed object is {@link String }
     */
    public void setUseDefault(String value) {
        this.useDefault = value;
    }

    /**
     * Gets the value of the relativePositionList property.
     *
     * @return allowed object is {@link JaxbRelativePositionListType }
     */
    public JaxbRelativePositionListType getRelativePositionList() {
        return relativePositionList;
    }

    /**
     * Sets the value of the relativePositionList property.
     *
     * @param value allowed object is {@link JaxbRelativePositionListType }
     */
    public void setRelativePositionList(JaxbRelativePositionListType value) {
        this.relativePositionList = value;
    }

}
