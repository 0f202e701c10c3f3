/*
 * Carries one visit's estimated cost as bound from XML: the visit ID, sequence number and slew
 * seconds, in that element order. There are no setters, so with field access JAXB fills the fields
 * directly when unmarshalling.
 */
package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGSameSchedulingSetVisitCost complex type. The estimated cost of one visit in a
 * smart accounting sequence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGSameSchedulingSetVisitCost", propOrder = {"visitId", "sequenceNumber", "visitSlewSeconds"})
public class PCGSameSchedulingSetVisitCost {

    @XmlElement(name = "visit-id")
    protected String visitId;
    @XmlElement(name = "sequence-number")
    protected Integer sequenceNumber;
    @XmlElement(name = "visit-slew-seconds")
    protected Integer visitSlewSeconds;

    public String getVisitId() {
        return visitId;
    }

    // Null when the element is absent, and unboxing it to an int then throws.
    public Integer getSequenceNumber() {
        return sequenceNumber;
    }

    public Integer getVisitSlewSeconds() {
        return visitSlewSeconds;
    }
}
