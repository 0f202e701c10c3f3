/*
 * Maps an MsaPlannerType element holding source catalogs, any number of planner entries and one
 * optional simple planner, plus a SelectedPlanName attribute. The element types come from the
 * NIRSpec MSA template package. This class only groups them under one element and writes them in
 * propOrder sequence.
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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
   name = "MsaPlannerType",
   propOrder = {
      "catalogs",
      "planner",
      "simplePlanner"
   })
public class JaxbMsaPlannerType {

    // Marked required in the mapping, yet the field starts as null and setCatalogs accepts null;
    // nothing in this class enforces that it is present.
    @XmlElement(name = "Catalogs", required = true)
    protected JaxbCatalogsType catalogs;
    @XmlElement(name = "Planner")
    protected List<JaxbPlannerType> planner;
    @XmlElement(name = "SimplePlanner")
    protected JaxbSimplePlannerType simplePlanner;
    @XmlAttribute(name = "SelectedPlanName")
    protected String selectedPlanName;

    public JaxbCatalogsType getCatalogs() {
        return catalogs;
    }

    public void setCatalogs(final JaxbCatalogsType catalogs) {
        this.catalogs = catalogs;
    }

    // Lazily created like the other list getters; the returned list belongs to this object, so
    // entries added to it persist and are marshalled.
    public List<JaxbPlannerType> getPlanner() {
        if (planner == null) {
            planner = new ArrayList<>();
        }
        return planner;
    }

    public JaxbSimplePlannerType getSimplePlanner() {
        return simplePlanner;
    }

    public void setSimplePlanner(final JaxbSimplePlannerType simplePlanner) {
        this.simplePlanner = simplePlanner;
    }

    // Plain attribute text, null when SelectedPlanName is absent.
    public String getSelectedPlanName() {
        return selectedPlanName;
    }

    public void setSelectedPlanName(final String selectedPlanName) {
        this.selectedPlanName = selectedPlanName;
    }

}
