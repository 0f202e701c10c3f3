package edu.belsavel.jwst.apt.template.nirspecinternallamp;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbConfigurationType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element containing all the relevant parameters for one NIRSpec Internal Flats and Lamps template.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "exposureList",
    "configuration"
})
@XmlRootElement(name = "NirspecInternalLamp")
public class JaxbNirspecInternalLamp
{

    // The empty type name makes this an anonymous type, and @XmlRootElement lets it be marshalled
    // as the NirspecInternalLamp document root. ExposureList is not created lazily, so it is null
    // until set or read.
    @XmlElement(name = "ExposureList")
    protected JaxbExposureListType exposureList;
    // Each Configuration element becomes one list entry, in document order; an empty list writes
    // no element.
    @XmlElement(name = "Configuration")
    protected List<JaxbConfigurationType> configuration;

    /**
     * Gets the value of the exposureList property.
     *
     * @return
     * possible object is
     * {@link JaxbExposureListType }
     *
     */
    public JaxbExposureListType getExposureList() {
        return exposureList;
    }

    /**
     * Sets the value of the exposureList property.
     *
     * @param value
     * allowed object is
     * {@link JaxbExposureListType }
     *
     */
    public void setExposureList(JaxbExposureListType value) {
        this.exposureList = value;
    }

    /**
     * Gets the value of the configuration property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the configuration property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getConfiguration().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbConfigurationType }
     *
     *
     */
    public List<JaxbConfigurationType> getConfiguration() {
        // Lazy creation keeps this getter from returning null, and the list returned is the stored
        // one.
        if (configuration == null) {
            configuration = new ArrayList<>();
        }
        return this.configuration;
    }

}
