/*
 * Holds the Interval element and three optional boolean attributes of a group-visits requirement.
 * Access type is FIELD, so JAXB reads and writes the fields directly and the getters and setters
 * serve application code only.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GroupVisitsRequirementType", propOrder = {
    "interval"
})
public class JaxbGroupVisitsRequirementType {

    // required = true marks Interval as mandatory in the mapping, but nothing here stops the field
    // from being null.
    @XmlElement(name = "Interval", required = true)
    protected String interval;
    // The Boolean wrappers keep three states. Null means the attribute was absent, and it is then
    // left out on marshalling.
    @XmlAttribute(name = "Sequence")
    protected Boolean sequence;
    @XmlAttribute(name = "NonInterruptible")
    protected Boolean nonInterruptible;
    @XmlAttribute(name = "ExclusiveInstrument")
    protected Boolean exclusiveInstrument;

    public String getInterval() {
        return interval;
    }

    public void setInterval(String value) {
        this.interval = value;
    }

    public Boolean isSequence() {
        return sequence;
    }

    public void setSequence(Boolean value) {
        this.sequence = value;
    }

    public Boolean isNonInterruptible() {
        return nonInterruptible;
    }

    public void setNonInterruptible(Boolean value) {
        this.nonInterruptible = value;
    }

    public Boolean isExclusiveInstrument() {
        return exclusiveInstrument;
    }

    public void setExclusiveInstrument(Boolean value) {
        this.exclusiveInstrument = value;
    }

}
