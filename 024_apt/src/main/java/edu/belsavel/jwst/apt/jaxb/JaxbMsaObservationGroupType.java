/*
 * A JAXB mapping for the XML type MsaObservationGroupType, which holds a catalogs element, any
 * number of planner elements, an optional simple planner, any number of MSA observations and a
 * SelectedPlanName attribute. Field access means JAXB reads and writes the fields directly,
 * bypassing the accessors. The propOrder fixes the element order on output as catalogs, planner,
 * simplePlanner, observations. Both list getters create an empty list on first call, so callers
 * can add to the result without a null check.
 */
package edu.belsavel.jwst.apt.jaxb;

import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbCatalogsType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbPlannerType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbSimplePlannerType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

//=========================================================================
// Class:  JaxbMsaObservationGroupType
//=========================================================================
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MsaObservationGroupType", 
            propOrder = { "catalogs", "planner", "simplePlanner", "observations"})
public class JaxbMsaObservationGroupType {

    //---------------------  Data Members ----------------------------

    @XmlElement(name = "Catalogs", required = true)
    protected JaxbCatalogsType catalogs;

    // Repeated Planner elements are gathered into this list, which stays null when the XML has
    // none until getPlanner is called.
    @XmlElement(name = "Planner")
    protected List<JaxbPlannerType> planner;

    @XmlElement(name = "SimplePlanner")
    protected JaxbSimplePlannerType simplePlanner;

    @XmlElement(name = "Observations")
    protected List<JaxbMsaObservationType> observations;

    // Being an attribute, it is not part of propOrder, and it is null when absent.
    @XmlAttribute(name = "SelectedPlanName")
    protected String selectedPlanName;

    //---------------------  Getters and Setters ---------------------

    public JaxbCatalogsType getCatalogs() {
        return this.catalogs;
    }

    public void setCatalogs(JaxbCatalogsType catalogs) {
        this.catalogs = catalogs;
    }

    public List<JaxbPlannerType> getPlanner() {
        // The returned list is the field itself, so items added to it are marshalled with this
        // object.
        if (this.planner == null) {
            this.planner = new ArrayList<JaxbPlannerType>();
        }
        return this.planner;
    }

    public JaxbSimplePlannerType getSimplePlanner() {
        return this.simplePlanner;
    }

    public void setSimplePlanner(JaxbSimplePlannerType simplePlanner) {
        this.simplePlanner = simplePlanner;
    }

    public List<JaxbMsaObservationType> getObservations() {
        // This uses the same lazy creation as getPlanner: the result is never null and is the live
        // list.
        if (this.observations == null) {
            this.observations = new ArrayList<JaxbMsaObservationType>();
        }
        return this.observations;
    }

    public String getSelectedPlanName() {
        return this.selectedPlanName;
    }

    public void setSelectedPlanName(String selectedPlanName) {
        this.selectedPlanName = selectedPlanName;
    }

    public void setPlanner(List<JaxbPlannerType> planner) {
        this.planner = planner;
    }

    // Passing null is allowed, and the next getObservations call then creates a fresh empty list.
    public void setObservations(List<JaxbMsaObservationType> observations) {
        this.observations = observations;
    }
}
