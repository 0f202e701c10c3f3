/*
 * Holds one background noise sample for JAXB binding: a PCGTime time point and a Double value,
 * written as the elements time-point then value, in the propOrder order.
 */
package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGBackgroundNoiseData complex type. The background noise of a visit at one time.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGBackgroundNoiseData", propOrder = {"timePoint", "value"})
public class PCGBackgroundNoiseData {

    // Under FIELD access JAXB binds this field directly, so the hyphenated XML name is set here
    // rather than taken from the field name.
    @XmlElement(name = "time-point")
    protected PCGTime timePoint;
    protected Double value;

    public PCGTime getTimePoint() {
        return timePoint;
    }

    public void setTimePoint(PCGTime value) {
        timePoint = value;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        value = value;
    }
}
