package edu.belsavel.jwst.apt.template.nircamfocus;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbModuleType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbPupilType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "module",
    "longFilter",
    "shortFilter",
    "longPupil",
    "shortPupil",
    "groups",
    "integrations",
    "readoutPattern",
    "etcId",
    "startingPositionSteps",
    "startingPositionSensorUnits",
    "startingMotorPhase",
    "positions",
    "returnToStart"
})
@XmlRootElement(name = "NircamFocus")
public class JaxbNircamFocus {

    // This is the root element NircamFocus. It is bound by field, so getters and setters are
    // bypassed on read and write. Unlike the external flat template, module, filters and pupils
    // use the shared NIRCam enums, so only their constants can be set. propOrder writes Module
    // first and long before short, and it must list every field.
    @XmlElement(name = "Module")
    @XmlSchemaType(name = "string")
    protected JaxbModuleType module;
    @XmlElement(name = "LongFilter")
    @XmlSchemaType(name = "string")
    protected JaxbFilterType longFilter;
    @XmlElement(name = "ShortFilter")
    @XmlSchemaType(name = "string")
    protected JaxbFilterType shortFilter;
    @XmlElement(name = "LongPupil")
    @XmlSchemaType(name = "string")
    protected JaxbPupilType longPupil;
    @XmlElement(name = "ShortPupil")
    @XmlSchemaType(name = "string")
    protected JaxbPupilType shortPupil;
    // Groups and integrations stay raw strings even though the readout pattern is an enum. No
    // numeric check happens when binding, and a missing element leaves null.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    // ReadoutPattern comes after groups and integrations in this template, the reverse of the
    // external flat order.
    @XmlElement(name = "ReadoutPattern")
    @XmlSchemaType(name = "string")
    protected JaxbReadoutPatternType readoutPattern;
    // EtcId is plain text. An absent element leaves null, and nothing is written for it.
    @XmlElement(name = "EtcId")
    protected String etcId;
    // The three starting values share JaxbLinearActuatorType, and each is optional. A missing
    // element leaves its field null, and a null field is not written.
    @XmlElement(name = "StartingPositionSteps")
    protected JaxbLinearActuatorType startingPositionSteps;
    @XmlElement(name = "StartingPositionSensorUnits")
    protected JaxbLinearActuatorType startingPositionSensorUnits;
    @XmlElement(name = "StartingMotorPhase")
    protected JaxbLinearActuatorType startingMotorPhase;
    // A null value writes no Positions element. A non-null JaxbPositionsType with an empty list
    // writes an empty Positions element, so the two cases produce different XML.
    @XmlElement(name = "Positions")
    protected JaxbPositionsType positions;
    // This holds the element text, not a boolean, so any spelling binds and callers must interpret
    // it.
    @XmlElement(name = "ReturnToStart")
    protected String returnToStart;

    /**
     * Gets the value of the module property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbModuleType }
     *     
     */
    public JaxbModuleType getModule() {
        return module;
    }

    /**
     * Sets the value of the module property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbModuleType }
     *     
     */
    public void setModule(JaxbModuleType value) {
        this.module = value;
    }

    /**
     * Gets the value of the longFilter property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbFilterType }
     *     
     */
    public JaxbFilterType getLongFilter() {
        return longFilter;
    }

    /**
     * Sets the value of the longFilter property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbFilterType }
     *     
     */
    public void setLongFilter(JaxbFilterType value) {
        this.longFilter = value;
    }

    /**
     * Gets the value of the shortFilter property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbFilterType }
     *     
     */
    public JaxbFilterType getShortFilter() {
        return shortFilter;
    }

    /**
     * Sets the value of the shortFilter property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbFilterType }
     *     
     */
    public void setShortFilter(JaxbFilterType value) {
        this.shortFilter = value;
    }

    /**
     * Gets the value of the longPupil property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbPupilType }
     *     
     */
    public JaxbPupilType getLongPupil() {
        return longPupil;
    }

    /**
     * Sets the value of the longPupil property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbPupilType }
     *     
     */
    public void setLongPupil(JaxbPupilType value) {
        this.longPupil = value;
    }

    /**
     * Gets the value of the shortPupil property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbPupilType }
     *     
     */
    public JaxbPupilType getShortPupil() {
        return shortPupil;
    }

    /**
     * Sets the value of the shortPupil property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbPupilType }
     *     
     */
    public void setShortPupil(JaxbPupilType value) {
        this.shortPupil = value;
    }

    /**
     * Gets the value of the groups property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGroups() {
        return groups;
    }

    /**
     * Sets the value of the groups property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGroups(String value) {
        this.groups = value;
    }

    /**
     * Gets the value of the integrations property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIntegrations() {
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIntegrations(String value) {
        this.integrations = value;
    }

    /**
     * Gets the value of the readoutPattern property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbReadoutPatternType }
     *     
     */
    public JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbReadoutPatternType }
     *     
     */
    public void setReadoutPattern(JaxbReadoutPatternType value) {
        this.readoutPattern = value;
    }

    /**
     * Gets the value of the etcId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEtcId() {
        return etcId;
    }

    /**
     * Sets the value of the etcId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEtcId(String value) {
        this.etcId = value;
    }

    /**
     * Gets the value of the startingPositionSteps property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbLinearActuatorType }
     *     
     */
    public JaxbLinearActuatorType getStartingPositionSteps() {
        return startingPositionSteps;
    }

    /**
     * Sets the value of the startingPositionSteps property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbLinearActuatorType }
     *     
     */
    public void setStartingPositionSteps(JaxbLinearActuatorType value) {
        this.startingPositionSteps = value;
    }

    /**
     * Gets the value of the startingPositionSensorUnits property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbLinearActuatorType }
     *     
     */
    public JaxbLinearActuatorType getStartingPositionSensorUnits() {
        return startingPositionSensorUnits;
    }

    /**
     * Sets the value of the startingPositionSensorUnits property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbLinearActuatorType }
     *     
     */
    public void setStartingPositionSensorUnits(JaxbLinearActuatorType value) {
        this.startingPositionSensorUnits = value;
    }

    /**
     * Gets the value of the startingMotorPhase property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbLinearActuatorType }
     *     
     */
    public JaxbLinearActuatorType getStartingMotorPhase() {
        return startingMotorPhase;
    }

    /**
     * Sets the value of the startingMotorPhase property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbLinearActuatorType }
     *     
     */
    public void setStartingMotorPhase(JaxbLinearActuatorType value) {
        this.startingMotorPhase = value;
    }

    /**
     * Gets the value of the positions property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbPositionsType }
     *     
     */
    public JaxbPositionsType getPositions() {
        return positions;
    }

    /**
     * Sets the value of the positions property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbPositionsType }
     *     
     */
    public void setPositions(JaxbPositionsType value) {
        this.positions = value;
    }

    /**
     * Gets the value of the returnToStart property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReturnToStart() {
        return returnToStart;
    }

    /**
     * Sets the value of the returnToStart property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReturnToStart(String value) {
        this.returnToStart = value;
    }

}
