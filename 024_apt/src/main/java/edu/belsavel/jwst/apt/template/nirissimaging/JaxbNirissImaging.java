package edu.belsavel.jwst.apt.template.nirissimaging;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "exposureList", "dither" })
@XmlRootElement(name = "NirissImaging")
public class JaxbNirissImaging {

    // The NirissImaging root holds only this list. It stays null until it is set or unmarshalled,
    // so check it before calling getExposure.
    @XmlElement(name = "ExposureList")
    protected JaxbExposureListType exposureList;
    @XmlElement(name = "Dither")
    protected JaxbNirissImagingDither dither;

    /**
     * Gets the value of the exposureList property.
     * 
     * @return possible object is
     *         {@link JaxbExposureListType }
     * 
     */
    public JaxbExposureListType getExposureList() {
        return exposureList;
    }

    /**
     * Sets the value of the exposureList property.
     * 
     * @param value
     *            allowed object is
     *            {@link JaxbExposureListType }
     * 
     */
    public void setExposureList(JaxbExposureListType value) {
        this.exposureList = value;
    }

    public JaxbNirissImagingDither getDither() {
        return dither;
    }

    public void setDither(JaxbNirissImagingDither value) {
        this.dither = value;
    }

}
