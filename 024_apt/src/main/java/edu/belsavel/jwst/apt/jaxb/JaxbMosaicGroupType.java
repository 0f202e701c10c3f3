/*
 * Maps a MosaicGroupType element: an optional label, comments and MSA planner, any number of
 * Observation child elements, and a Number attribute. Child elements are written in propOrder
 * sequence, while Number is an attribute and so is left out of that list. Its element layout
 * matches JaxbObservationGroupType; Number is the one addition.
 */
package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "MosaicGroupType",
        propOrder = {
                "label",
                "comments",
                "msaPlanner",
                "observation"
        })
public class JaxbMosaicGroupType {

    @XmlElement(name = "Label")
    protected String label;
    @XmlElement(name = "Comments")
    protected String comments;
    @XmlElement(name = "MsaPlanner")
    protected JaxbMsaPlannerType msaPlanner;
    @XmlElement(name = "Observation")
    protected List<JaxbObservationType> observation;
    // Boxed Integer, so an absent Number attribute reads back as null rather than 0.
    @XmlAttribute(name = "Number")
    protected Integer number;

    public String getLabel() {
        return label;
    }

    public void setLabel(final String value) {
        this.label = value;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(final String value) {
        this.comments = value;
    }

    public JaxbMsaPlannerType getMsaPlanner() {
        return msaPlanner;
    }

    public void setMsaPlanner(final JaxbMsaPlannerType value) {
        this.msaPlanner = value;
    }

    // The list is created on the first call and returned by reference, and there is no setter, so
    // adding to the result is the only way to fill this field.
    public List<JaxbObservationType> getObservation() {
        if (observation == null) {
            observation = new ArrayList<>();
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
