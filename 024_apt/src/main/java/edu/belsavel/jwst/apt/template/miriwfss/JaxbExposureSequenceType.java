package edu.belsavel.jwst.apt.template.miriwfss;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Pairs one direct-image exposure with one WFSS exposure, and DiExposure is always written before
 * WfssExposure. Either value may be null, in which case its element is omitted.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureSequenceType", propOrder = {
    "diExposure",
    "wfssExposure"
})
public class JaxbExposureSequenceType {

    @XmlElement(name = "DiExposure")
    protected JaxbDirectImageExposureType diExposure;
    // Declared with the base ExposureType. A JaxbDirectImageExposureType stored here is therefore
    // written with an xsi:type marker naming the subtype, not as a plain ExposureType.
    @XmlElement(name = "WfssExposure")
    protected JaxbExposureType wfssExposure;

    /**
     * Gets the value of the diExposure property.
     *
     * @return
     *     possible object is
     *     {@link JaxbDirectImageExposureType }
     *
     */
    public JaxbDirectImageExposureType getDiExposure() {
        return diExposure;
    }

    /**
     * Sets the value of the diExposure property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbDirectImageExposureType }
     *
     */
    public void setDiExposure(JaxbDirectImageExposureType value) {
        this.diExposure = value;
    }

    /**
     * Gets the value of the wfssExposure property.
     *
     * @return
     *     possible object is
     *     {@link JaxbExposureType }
     *
     */
    public JaxbExposureType getWfssExposure() {
        return wfssExposure;
    }

    /**
     * Sets the value of the wfssExposure property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbExposureType }
     *
     */
    public void setWfssExposure(JaxbExposureType value) {
        this.wfssExposure = value;
    }

}
