/*
 * Maps one on-hold-for-link requirement: a single held observation, any number of holding
 * observations and a time value, all as text and written in that order.
 */
package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
   name = "OnHoldForLinkRequirementType",
   propOrder = {
      "heldObservation",
      "holdingObservation",
      "time"
   })
public class JaxbOnHoldForLinkRequirementType {

    @XmlElement(name = "HeldObservation")
    protected String heldObservation;
    // Repeated HoldingObservation elements collect into this list in document order.
    @XmlElement(name = "HoldingObservation")
    protected List<String> holdingObservation;
    // Time is kept as raw text and is null if the element is absent.
    @XmlElement(name = "Time")
    protected String time;

    public String getHeldObservation() {
        return heldObservation;
    }

    public void setHeldObservation(String value) {
        this.heldObservation = value;
    }

    // When no HoldingObservation element was present, this creates an empty list and keeps it, so
    // callers never get null and their additions stay on this object.
    public List<String> getHoldingObservation() {
        if (holdingObservation == null) {
            holdingObservation = new ArrayList<>();
        }
        return this.holdingObservation;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String value) {
        this.time = value;
    }

}
