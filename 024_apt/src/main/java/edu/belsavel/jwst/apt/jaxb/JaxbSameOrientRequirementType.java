package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Output order is Mode, then every Observation element. Mode is a single optional element; it is
 * null when absent and left out when null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SameOrientRequirementType", propOrder = {
        "mode",
        "observation"
})
public class JaxbSameOrientRequirementType {

    @XmlElement(name = "Mode")
    protected String mode;
    @XmlElement(name = "Observation")
    protected List<String> observation;
    @XmlAttribute(name = "Number")
    protected Integer number;

    /**
     * Gets the value of the mode property.
     *
     * @return possible object is {@link String }
     */
    public String getMode() {
        return mode;
    }

    /**
     * Sets the value of the mode property.
     *
     * @param value allowed object is {@link String }
     */
    public void setMode(String value) {
        this.mode = value;
    }

    /**
     * Gets the value of the observation property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make
     * to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the observation property.
     *
     * <p>For example, to add a new item, do as follows: <pre> getObservation().add(newItem); </pre>
     *
     * <p>Objects of the following type(s) are allowed in the list {@link String }
     */
    public List<String> getObservation() {
        // Created lazily so callers never get null. There is no setter, so add to or remove from
        // the returned list. Duplicate strings are kept.
        if (observation == null) {
            observation = new ArrayList<String>();
        }
        return this.observation;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer value) {
        this.number = value;
    }

}
