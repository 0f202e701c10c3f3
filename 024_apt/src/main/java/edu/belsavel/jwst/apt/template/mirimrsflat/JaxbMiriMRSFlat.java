package edu.belsavel.jwst.apt.template.mirimrsflat;

import edu.belsavel.jwst.apt.instrument.miri.JaxbWavelengthType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Both wavelength elements are written first, then the long and short integration values.
 * propOrder uses the Java names, so it lists wavelength14 rather than Wavelength1_4.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "wavelength14",
    "wavelength23",
    "integrationsLong",
    "integrationsShort"
})
@XmlRootElement(name = "MiriMRSFlat")
public class JaxbMiriMRSFlat {

    // The XML names keep the underscore that the field names drop. Renaming a field means updating
    // propOrder, while changing the name attribute changes the document format that is read and
    // written.
    @XmlElement(name = "Wavelength1_4")
    protected JaxbWavelengthType wavelength14;
    @XmlElement(name = "Wavelength2_3")
    protected JaxbWavelengthType wavelength23;
    // Both integration values are stored as text with no numeric check, and a null value drops its
    // element from the written XML.
    @XmlElement(name = "IntegrationsLong")
    protected String integrationsLong;
    @XmlElement(name = "IntegrationsShort")
    protected String integrationsShort;

    /**
     * Gets the value of the wavelength14 property.
     *
     * @return
     * possible object is
     * {@link JaxbWavelengthType }
     *
     */
    public JaxbWavelengthType getWavelength14() {
        return wavelength14;
    }

    /**
     * Sets the value of the wavelength14 property.
     *
     * @param value
     * allowed object is
     * {@link JaxbWavelengthType }
     *
     */
    public void setWavelength14(JaxbWavelengthType value) {
        this.wavelength14 = value;
    }

    /**
     * Gets the value of the wavelength23 property.
     *
     * @return
     * possible object is
     * {@link JaxbWavelengthType }
     *
     */
    public JaxbWavelengthType getWavelength23() {
        return wavelength23;
    }

    /**
     * Sets the value of the wavelength23 property.
     *
     * @param value
     * allowed object is
     * {@link JaxbWavelengthType }
     *
     */
    public void setWavelength23(JaxbWavelengthType value) {
        this.wavelength23 = value;
    }

    /**
     * Gets the value of the integrationsLong property.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getIntegrationsLong() {
        return integrationsLong;
    }

    /**
     * Sets the value of the integrationsLong property.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setIntegrationsLong(String value) {
        this.integrationsLong = value;
    }

    /**
     * Gets the value of the integrationsShort property.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getIntegrationsShort() {
        return integrationsShort;
    }

    /**
     * Sets the value of the integrationsShort property.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setIntegrationsShort(String value) {
        this.integrationsShort = value;
    }

}
