/*
 * Binds a PassPlan element: label, target selection and reference coordinate strings, a repeated
 * list of Observation children, a repeat count, tool data, comments and a Number attribute. JAXB
 * fills the fields directly through field access. The observation list is created lazily by its
 * getter, and because it has no setter, that getter is the only way to add observations.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Number is an attribute, so it is not listed in propOrder, which orders only the child elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PassPlan", propOrder = {
        "label",
        "targetSelection",
        "referenceCoords",
        "observation",
        "repeatObservationSequence",
        "toolData",
        "comments"
})
public class JaxbPassPlan {

    @XmlElement(name = "Label")
    protected String label;
    @XmlElement(name = "TargetSelection")
    protected String targetSelection;
    @XmlElement(name = "ReferenceCoords")
    protected String referenceCoords;
    // Each Observation child in the XML becomes one entry in this list, kept in document order.
    @XmlElement(name = "Observation")
    protected List<JaxbObservation> observation;
    @XmlElement(name = "RepeatObservationSequence")
    protected Integer repeatObservationSequence;
    @XmlElement(name = "ToolData")
    protected JaxbToolDataType toolData;
    @XmlElement(name = "Comments")
    protected String comments;
    @XmlAttribute(name = "Number")
    protected Integer number;

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public String getTargetSelection() {
        return targetSelection;
    }

    public void setTargetSelection(String value) {
        this.targetSelection = value;
    }

    public String getReferenceCoords() {
        return referenceCoords;
    }

    public void setReferenceCoords(String value) {
        this.referenceCoords = value;
    }

    // Returns the live list rather than a copy, so observations that callers add to it or remove
    // from it are reflected when the plan is marshalled. The first call on a plan without a list
    // creates an empty ArrayList and keeps it.
    public List<JaxbObservation> getObservation() {
        if (observation == null) {
            observation = new ArrayList<>();
        }
        return this.observation;
    }

    public Integer getRepeatObservationSequence() {
        return repeatObservationSequence;
    }

    public void setRepeatObservationSequence(Integer value) {
        this.repeatObservationSequence = value;
    }

    public JaxbToolDataType getToolData() {
        return toolData;
    }

    public void setToolData(JaxbToolDataType value) {
        this.toolData = value;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String value) {
        this.comments = value;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer value) {
        this.number = value;
    }

}
