package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GroupWithinLinkRequirementType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="GroupWithinLinkRequirementType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Observation" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="Time" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Sequence" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="NonInterruptible" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="ExclusiveInstrument" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GroupWithinLinkRequirementType", propOrder = {"observation", "time"})
public class JaxbGroupWithinLinkRequirementType {

    // propOrder writes every Observation element before Time. Renaming either field must be
    // matched there, or building the JAXB context fails. Each list entry becomes one Observation
    // element with no wrapper, and duplicates are kept.
    @XmlElement(name = "Observation")
    protected List<String> observation;
    // Time is optional text and is never parsed here. A null value leaves the element out.
    @XmlElement(name = "Time")
    protected String time;
    // These flags are Boolean so that absent attributes stay null. The getters pass the null back,
    // so callers must check before unboxing. JaxbGroupVisitsRequirementType repeats the same three
    // attributes separately, so changes here are not shared with it.
    @XmlAttribute(name = "Sequence")
    protected Boolean sequence;
    @XmlAttribute(name = "NonInterruptible")
    protected Boolean nonInterruptible;
    @XmlAttribute(name = "ExclusiveInstrument")
    protected Boolean exclusiveInstrument;
    @XmlAttribute(name = "Number")
    protected Integer number;
    @XmlAttribute(name = "ReorderSpec")
    protected String reorderSpec;

    /**
     * Gets the value of the observation property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the observation property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getObservation().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     */
    public List<String> getObservation() {
        // The list is created on first read, so this getter never returns null. An empty list
        // writes no Observation elements. There is no setter, so callers edit this live list.
        if (observation == null) {
            observation = new ArrayList<>();
        }
        return this.observation;
    }

    /**
     * Gets the value of the time property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getTime() {
        return time;
    }

    /**
     * Sets the value of the time property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTime(String value) {
        this.time = value;
    }

    /**
     * Gets the value of the sequence property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isSequence() {
        return sequence;
    }

    /**
     * Sets the value of the sequence property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setSequence(Boolean value) {
        this.sequence = value;
    }

    /**
     * Gets the value of the nonInterruptible property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isNonInterruptible() {
        return nonInterruptible;
    }

    /**
     * Sets the value of the nonInterruptible property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setNonInterruptible(Boolean value) {
        this.nonInterruptible = value;
    }

    /**
     * Gets the value of the exclusiveInstrument property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isExclusiveInstrument() {
        return exclusiveInstrument;
    }

    /**
     * Sets the value of the exclusiveInstrument property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setExclusiveInstrument(Boolean value) {
        this.exclusiveInstrument = value;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer value) {
        this.number = value;
    }

    public String getReorderSpec() {
        return reorderSpec;
    }

    public void setReorderSpec(String value) {
        this.reorderSpec = value;
    }

}
