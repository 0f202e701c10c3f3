package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GroupVisitsRequirementType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="GroupVisitsRequirementType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Interval" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
@XmlType(name = "GroupVisitsRequirementType", propOrder = {"interval"})
public class JaxbGroupVisitsRequirementType {

    // required = true makes Interval mandatory in a generated schema. However, setInterval accepts
    // null, and unmarshalling without validation leaves the field null when the element is
    // missing. The value is kept as text and is never parsed here.
    @XmlElement(name = "Interval", required = true)
    protected String interval;
    // The three flags are Boolean so that absent attributes stay null. Their getters return that
    // null unchanged, so unboxing without a check throws NullPointerException.
    @XmlAttribute(name = "Sequence")
    protected Boolean sequence;
    @XmlAttribute(name = "NonInterruptible")
    protected Boolean nonInterruptible;
    // JaxbGroupWithinLinkRequirementType declares the same three attributes with no shared base
    // class. A change made here is not carried over to that class.
    @XmlAttribute(name = "ExclusiveInstrument")
    protected Boolean exclusiveInstrument;

    /**
     * Gets the value of the interval property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getInterval() {
        return interval;
    }

    /**
     * Sets the value of the interval property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setInterval(String value) {
        this.interval = value;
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

}
