/*
 * Maps an ObservationGroupType element: an optional label, comments and MSA planner, and a
 * repeatable Observation element gathered into a list. Elements are read and written in propOrder
 * sequence. The observation list has no setter and is filled through getObservation.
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
   name = "ObservationGroupType",
   propOrder = {
      "label",
      "comments",
      "msaPlanner",
      "observation"
   })
public class JaxbObservationGroupType {

    @XmlElement(name = "Label")
    protected String label;
    @XmlElement(name = "Comments")
    protected String comments;
    @XmlElement(name = "MsaPlanner")
    protected JaxbMsaPlannerType msaPlanner;
    @XmlElement(name = "Observation")
    protected List<JaxbObservationType> observation;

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

    // Never returns null: when no Observation elements were present, an empty list is created and
    // kept, so later calls return that same list.
    public List<JaxbObservationType> getObservation() {
        if (observation == null) {
            observation = new ArrayList<>();
        }
        return this.observation;
    }

}
