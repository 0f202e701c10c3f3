package edu.belsavel.jwst.apt.template.nirspecmsaanneal;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbConfigurationType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element NirspecMSAAnneal has an anonymous type (name ""), so it appears only as that
 * element and has no type name to reference. Fields are bound directly, not through the getters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"preAnnealExposure", "verificationExposure", "exposures", "configuration"})
@XmlRootElement(name = "NirspecMSAAnneal")
public class JaxbNirspecMSAAnneal {

    // propOrder fixes element order: pre-anneal exposure, verification exposure, the Exposures
    // entries, then the Configuration entries. Reordering changes the emitted XML.
    @XmlElement(name = "PreAnnealExposure")
    protected JaxbNirspecMSAAnnealExposure preAnnealExposure;
    // This uses the same exposure type as the pre-anneal one. A null value omits the element.
    @XmlElement(name = "VerificationExposure")
    protected JaxbNirspecMSAAnnealExposure verificationExposure;
    // The element name repeats once per list item and is not a wrapper around them.
    @XmlElement(name = "Exposures")
    protected List<JaxbNirspecMSAAnnealExposure> exposures;
    // JaxbConfigurationType here comes from instrument.nirspec, not from the nirspecmsa template
    // package.
    @XmlElement(name = "Configuration")
    protected List<JaxbConfigurationType> configuration;
    // Attributes sit outside propOrder and are all boxed. A null attribute is omitted on marshal,
    // and a missing one unmarshals to null. No range or unit is enforced here.
    @XmlAttribute(name = "Q1TempSetpoint")
    protected Integer q1TempSetpoint;
    @XmlAttribute(name = "Q2TempSetpoint")
    protected Integer q2TempSetpoint;
    @XmlAttribute(name = "Q3TempSetpoint")
    protected Integer q3TempSetpoint;
    @XmlAttribute(name = "Q4TempSetpoint")
    protected Integer q4TempSetpoint;
    @XmlAttribute(name = "HeatingDuration")
    protected Integer heatingDuration;
    @XmlAttribute(name = "HoldDuration")
    protected Integer holdDuration;
    @XmlAttribute(name = "VisitGap")
    protected Integer visitGap;
    // VisitGap and VisitGapTo are separate attributes, and nothing here checks how they relate.
    @XmlAttribute(name = "VisitGapTo")
    protected Integer visitGapTo;
    @XmlAttribute(name = "VerificationTemp")
    protected Integer verificationTemp;
    @XmlAttribute(name = "ExposureFreq")
    protected Integer exposureFreq;
    @XmlAttribute(name = "NominalTemp")
    protected Integer nominalTemp;

    /**
     *
     * @return
     *     possible object is
     *     {@link JaxbNirspecMSAAnnealExposure }
     *
     */
    public JaxbNirspecMSAAnnealExposure getPreAnnealExposure() {
        return preAnnealExposure;
    }

    /**
     *
     * @param value
     *     allowed object is
     *     {@link JaxbNirspecMSAAnnealExposure }
     *
     */
    public void setPreAnnealExposure(JaxbNirspecMSAAnnealExposure value) {
        this.preAnnealExposure = value;
    }

    /**
     *
     * @return
     *     possible object is
     *     {@link JaxbNirspecMSAAnnealExposure }
     *
     */
    public JaxbNirspecMSAAnnealExposure getVerificationExposure() {
        return verificationExposure;
    }

    /**
     *
     * @param value
     *     allowed object is
     *     {@link JaxbNirspecMSAAnnealExposure }
     *
     */
    public void setVerificationExposure(JaxbNirspecMSAAnnealExposure value) {
        this.verificationExposure = value;
    }

    /**
     * Gets the value of the exposures property.
     *
     * <p> This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the exposures property.
     *
     * <p> For example, to add a new item, do as follows:
     * <pre>
     *    getExposures().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbNirspecMSAAnnealExposure }
     *
     *
     */
    public List<JaxbNirspecMSAAnnealExposure> getExposures() {
        // The list is created on first access, so callers never get null. An empty list writes no
        // Exposures elements.
        if (exposures == null) {
            exposures = new ArrayList<JaxbNirspecMSAAnnealExposure>();
        }
        return this.exposures;
    }

    /**
     * Gets the value of the configuration property.
     *
     * <p> This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the configuration property.
     *
     * <p> For example, to add a new item, do as follows:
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
        // The list is created on first access. An empty list writes no Configuration elements.
        if (configuration == null) {
            configuration = new ArrayList<JaxbConfigurationType>();
        }
        return this.configuration;
    }

    /**
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getQ1TempSetpoint() {
        return q1TempSetpoint;
    }

    /**
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setQ1TempSetpoint(Integer value) {
        this.q1TempSetpoint = value;
    }

    /**
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getQ2TempSetpoint() {
        return q2TempSetpoint;
    }

    /**
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setQ2TempSetpoint(Integer value) {
        this.q2TempSetpoint = value;
    }

    /**
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getQ3TempSetpoint() {
        return q3TempSetpoint;
    }

    /**
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setQ3TempSetpoint(Integer value) {
        this.q3TempSetpoint = value;
    }

    /**
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getQ4TempSetpoint() {
        return q4TempSetpoint;
    }

    /**
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setQ4TempSetpoint(Integer value) {
        this.q4TempSetpoint = value;
    }

    /**
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getHeatingDuration() {
        return heatingDuration;
    }

    /**
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setHeatingDuration(Integer value) {
        this.heatingDuration = value;
    }

    /**
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getHoldDuration() {
        return holdDuration;
    }

    /**
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setHoldDuration(Integer value) {
        this.holdDuration = value;
    }

    /**
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getVisitGap() {
        return visitGap;
    }

    /**
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setVisitGap(Integer value) {
        this.visitGap = value;
    }

    /**
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getVisitGapTo() {
        return visitGapTo;
    }

    /**
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setVisitGapTo(Integer value) {
        this.visitGapTo = value;
    }

    /**
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getVerificationTemp() {
        return verificationTemp;
    }

    /**
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setVerificationTemp(Integer value) {
        this.verificationTemp = value;
    }

    /**
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getExposureFreq() {
        return exposureFreq;
    }

    /**
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setExposureFreq(Integer value) {
        this.exposureFreq = value;
    }

    /**
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getNominalTemp() {
        return nominalTemp;
    }

    /**
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setNominalTemp(Integer value) {
        this.nominalTemp = value;
    }

}
