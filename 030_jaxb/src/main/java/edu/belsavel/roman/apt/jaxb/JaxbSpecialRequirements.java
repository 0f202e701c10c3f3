package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SpecialRequirements.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SpecialRequirements">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="Between" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="OrientRange" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="NonInterruptible" minOccurs="0"/>
 *         &lt;element ref="BackgroundLimited" minOccurs="0"/>
 *         &lt;element ref="Calibration" minOccurs="0"/>
 *         &lt;element ref="SettleMode" minOccurs="0"/>
 *         &lt;element ref="FocusType" minOccurs="0"/>
 *         &lt;element ref="EngineeringMode" minOccurs="0"/>
 *         &lt;element ref="RealTime" minOccurs="0"/>
 *         &lt;element ref="Required" minOccurs="0"/>
 *         &lt;element ref="WaveFrontControlFile" minOccurs="0"/>
 *         &lt;element ref="FiducialPointOverride" minOccurs="0"/>
 *         &lt;element name="Offset" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;attribute name="Xvalue" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="Yvalue" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element ref="OnHold" minOccurs="0"/>
 *         &lt;element ref="TargetOfOpportunity" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SpecialRequirements", propOrder = {
                                            "between",
                                            "orientRange",
                                            "nonInterruptible",
                                            "backgroundLimited",
                                            "calibration",
                                            "settleMode",
                                            "focusType",
                                            "engineeringMode",
                                            "realTime",
                                            "required",
                                            "waveFrontControlFile",
                                            "fiducialPointOverride",
                                            "offset",
                                            "onHold",
                                            "targetOfOpportunity"
})
public class JaxbSpecialRequirements {

    // With FIELD access, JAXB reads and writes these fields directly and never calls the getters
    // or setters, so logic added to an accessor does not run during unmarshal or marshal. Each
    // name in propOrder must match a field here. Renaming a field without updating propOrder makes
    // JAXB context creation fail. Marshalled elements come out in propOrder order, which follows
    // the schema sequence, so reorder fields there only together with the schema.
    @XmlElement(name = "Between")
    protected List<JaxbBetweenType> between;
    // OrientRange repeats like Between and keeps document order. Entries are not checked for
    // overlap or duplicates here.
    @XmlElement(name = "OrientRange")
    protected List<JaxbOrientRangeType> orientRange;
    // Each single-valued element below is optional. A null field means the element was absent, and
    // a null field is omitted when marshalling.
    @XmlElement(name = "NonInterruptible")
    protected JaxbSimpleSRType nonInterruptible;
    @XmlElement(name = "BackgroundLimited")
    protected JaxbSimpleSRType backgroundLimited;
    @XmlElement(name = "Calibration")
    protected JaxbCalibrationType calibration;
    // SettleMode is kept as plain text with no check against a fixed set, so any string
    // round-trips unchanged.
    @XmlElement(name = "SettleMode")
    protected String settleMode;
    // This FocusType is the nested class of this type, not a separate top-level one.
    @XmlElement(name = "FocusType")
    protected JaxbSpecialRequirements.FocusType focusType;
    @XmlElement(name = "EngineeringMode")
    protected JaxbEngineeringModeRequirement engineeringMode;
    // The element name here is RealTime with a capital T. JaxbSpecialRequirementsType binds a
    // differently spelled Realtime element of type JaxbSimpleSRType, so the two classes do not
    // read each other's element.
    @XmlElement(name = "RealTime")
    protected JaxbRealtimeRequirement realTime;
    // Required is a JaxbRequiredRequirement here, while JaxbSpecialRequirementsType holds Required
    // as a JaxbSimpleSRType.
    @XmlElement(name = "Required")
    protected JaxbRequiredRequirement required;
    @XmlElement(name = "WaveFrontControlFile")
    protected JaxbWaveFrontControlFile waveFrontControlFile;
    @XmlElement(name = "FiducialPointOverride")
    protected JaxbFiducialPointOverride fiducialPointOverride;
    // Offset is this class's own nested type. JaxbSpecialRequirementsType.Offset has the same two
    // attributes but is a distinct class, so moving a value between them means copying Xvalue and
    // Yvalue field by field.
    @XmlElement(name = "Offset")
    protected JaxbSpecialRequirements.Offset offset;
    // OnHold is a JaxbOnHoldRequirement here but a plain String in JaxbSpecialRequirementsType.
    @XmlElement(name = "OnHold")
    protected JaxbOnHoldRequirement onHold;
    // TargetOfOpportunity is a JaxbSimpleSRType here but a String in JaxbSpecialRequirementsType.
    // The same element name therefore carries different content in the two classes.
    @XmlElement(name = "TargetOfOpportunity")
    protected JaxbSimpleSRType targetOfOpportunity;

    /**
     * Gets the value of the between property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the between property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getBetween().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link JaxbBetweenType }
     * 
     * 
     * @return
     *     The value of the between property.
     */
    public List<JaxbBetweenType> getBetween() {
        // The list is created on first access, so this getter never returns null. After one call
        // the field stays non-null even if nothing is added, and an empty list still marshals to
        // no elements.
        if (between == null) {
            between = new ArrayList<JaxbBetweenType>();
        }
        // Callers get the live list, not a copy; with no setter, adding or removing through it is
        // the only way to change the contents.
        return this.between;
    }

    /**
     * Gets the value of the orientRange property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the orientRange property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getOrientRange().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link JaxbOrientRangeType }
     * 
     * 
     * @return
     *     The value of the orientRange property.
     */
    public List<JaxbOrientRangeType> getOrientRange() {
        // Same lazy creation as getBetween: never null, and first access leaves an empty list
        // behind.
        if (orientRange == null) {
            orientRange = new ArrayList<JaxbOrientRangeType>();
        }
        return this.orientRange;
    }

    /**
     * Gets the value of the nonInterruptible property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public JaxbSimpleSRType getNonInterruptible() {
        return nonInterruptible;
    }

    /**
     * Sets the value of the nonInterruptible property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public void setNonInterruptible(JaxbSimpleSRType value) {
        this.nonInterruptible = value;
    }

    /**
     * Gets the value of the backgroundLimited property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public JaxbSimpleSRType getBackgroundLimited() {
        return backgroundLimited;
    }

    /**
     * Sets the value of the backgroundLimited property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public void setBackgroundLimited(JaxbSimpleSRType value) {
        this.backgroundLimited = value;
    }

    /**
     * Gets the value of the calibration property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbCalibrationType }
     *     
     */
    public JaxbCalibrationType getCalibration() {
        return calibration;
    }

    /**
     * Sets the value of the calibration property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbCalibrationType }
     *     
     */
    public void setCalibration(JaxbCalibrationType value) {
        this.calibration = value;
    }

    /**
     * Gets the value of the settleMode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSettleMode() {
        return settleMode;
    }

    /**
     * Sets the value of the settleMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSettleMode(String value) {
        this.settleMode = value;
    }

    /**
     * Gets the value of the focusType property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbSpecialRequirements.FocusType }
     *     
     */
    public JaxbSpecialRequirements.FocusType getFocusType() {
        return focusType;
    }

    /**
     * Sets the value of the focusType property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbSpecialRequirements.FocusType }
     *     
     */
    public void setFocusType(JaxbSpecialRequirements.FocusType value) {
        this.focusType = value;
    }

    /**
     * Gets the value of the engineeringMode property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbEngineeringModeRequirement }
     *     
     */
    public JaxbEngineeringModeRequirement getEngineeringMode() {
        return engineeringMode;
    }

    /**
     * Sets the value of the engineeringMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbEngineeringModeRequirement }
     *     
     */
    public void setEngineeringMode(JaxbEngineeringModeRequirement value) {
        this.engineeringMode = value;
    }

    /**
     * Gets the value of the realTime property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbRealtimeRequirement }
     *     
     */
    public JaxbRealtimeRequirement getRealTime() {
        return realTime;
    }

    /**
     * Sets the value of the realTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbRealtimeRequirement }
     *     
     */
    public void setRealTime(JaxbRealtimeRequirement value) {
        this.realTime = value;
    }

    /**
     * Gets the value of the required property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbRequiredRequirement }
     *     
     */
    public JaxbRequiredRequirement getRequired() {
        return required;
    }

    /**
     * Sets the value of the required property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbRequiredRequirement }
     *     
     */
    public void setRequired(JaxbRequiredRequirement value) {
        this.required = value;
    }

    /**
     * Gets the value of the waveFrontControlFile property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbWaveFrontControlFile }
     *     
     */
    public JaxbWaveFrontControlFile getWaveFrontControlFile() {
        return waveFrontControlFile;
    }

    /**
     * Sets the value of the waveFrontControlFile property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbWaveFrontControlFile }
     *     
     */
    public void setWaveFrontControlFile(JaxbWaveFrontControlFile value) {
        this.waveFrontControlFile = value;
    }

    /**
     * Gets the value of the fiducialPointOverride property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbFiducialPointOverride }
     *     
     */
    public JaxbFiducialPointOverride getFiducialPointOverride() {
        return fiducialPointOverride;
    }

    /**
     * Sets the value of the fiducialPointOverride property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbFiducialPointOverride }
     *     
     */
    public void setFiducialPointOverride(JaxbFiducialPointOverride value) {
        this.fiducialPointOverride = value;
    }

    /**
     * Gets the value of the offset property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbSpecialRequirements.Offset }
     *     
     */
    public JaxbSpecialRequirements.Offset getOffset() {
        return offset;
    }

    /**
     * Sets the value of the offset property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbSpecialRequirements.Offset }
     *     
     */
    public void setOffset(JaxbSpecialRequirements.Offset value) {
        this.offset = value;
    }

    /**
     * Gets the value of the onHold property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbOnHoldRequirement }
     *     
     */
    public JaxbOnHoldRequirement getOnHold() {
        return onHold;
    }

    /**
     * Sets the value of the onHold property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbOnHoldRequirement }
     *     
     */
    public void setOnHold(JaxbOnHoldRequirement value) {
        this.onHold = value;
    }

    /**
     * Gets the value of the targetOfOpportunity property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public JaxbSimpleSRType getTargetOfOpportunity() {
        return targetOfOpportunity;
    }

    /**
     * Sets the value of the targetOfOpportunity property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public void setTargetOfOpportunity(JaxbSimpleSRType value) {
        this.targetOfOpportunity = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;attribute name="FocusTypeOverride" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="AcmZPositionChange" type="{http://www.w3.org/2001/XMLSchema}double" />
     *       &lt;attribute name="SmZPositionChange" type="{http://www.w3.org/2001/XMLSchema}double" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class FocusType {

        /**
         * An attribute missing from the XML leaves its field null, and a null field is left out
         * when marshalling.
         */
        @XmlAttribute(name = "FocusTypeOverride")
        protected String focusTypeOverride;
        /**
         * Double, not double, so that an absent attribute stays null rather than reading as 0.0.
         * Unboxing a null into a double throws NullPointerException.
         */
        @XmlAttribute(name = "AcmZPositionChange")
        protected Double acmZPositionChange;
        /**
         * Same nullable Double rule as AcmZPositionChange.
         */
        @XmlAttribute(name = "SmZPositionChange")
        protected Double smZPositionChange;

        /**
         * Gets the value of the focusTypeOverride property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFocusTypeOverride() {
            return focusTypeOverride;
        }

        /**
         * Sets the value of the focusTypeOverride property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFocusTypeOverride(String value) {
            this.focusTypeOverride = value;
        }

        /**
         * Gets the value of the acmZPositionChange property.
         * 
         * @return
         *     possible object is
         *     {@link Double }
         *     
         */
        public Double getAcmZPositionChange() {
            // May return null when the attribute was absent, so check before unboxing.
            return acmZPositionChange;
        }

        /**
         * Sets the value of the acmZPositionChange property.
         * 
         * @param value
         *     allowed object is
         *     {@link Double }
         *     
         */
        public void setAcmZPositionChange(Double value) {
            this.acmZPositionChange = value;
        }

        /**
         * Gets the value of the smZPositionChange property.
         * 
         * @return
         *     possible object is
         *     {@link Double }
         *     
         */
        public Double getSmZPositionChange() {
            // May return null when the attribute was absent, so check before unboxing.
            return smZPositionChange;
        }

        /**
         * Sets the value of the smZPositionChange property.
         * 
         * @param value
         *     allowed object is
         *     {@link Double }
         *     
         */
        public void setSmZPositionChange(Double value) {
            this.smZPositionChange = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;attribute name="Xvalue" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="Yvalue" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Offset {

        /**
         * Xvalue and Yvalue are schema strings, so the text is kept exactly as written. Nothing
         * here parses it as a number or checks its range.
         */
        @XmlAttribute(name = "Xvalue")
        protected String xvalue;
        @XmlAttribute(name = "Yvalue")
        protected String yvalue;

        /**
         * Gets the value of the xvalue property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getXvalue() {
            return xvalue;
        }

        /**
         * Sets the value of the xvalue property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setXvalue(String value) {
            this.xvalue = value;
        }

        /**
         * Gets the value of the yvalue property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getYvalue() {
            return yvalue;
        }

        /**
         * Sets the value of the yvalue property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setYvalue(String value) {
            this.yvalue = value;
        }

    }

}
