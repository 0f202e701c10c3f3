package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Catalogs and Planner are marked required, while SimplePlanner is optional. The setters accept
 * null for all three, so the required marker is not enforced when building the object in code.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MsaObservationGroupType", propOrder = {
    "catalogs",
    "planner",
    "simplePlanner"
})
public class JaxbMsaObservationGroupType {

    @XmlElement(name = "Catalogs", required = true)
    protected JaxbCatalogsType catalogs;
    @XmlElement(name = "Planner", required = true)
    protected JaxbPlannerType planner;
    // A null simplePlanner is left out of the written XML, and documents without it read with this
    // field null.
    @XmlElement(name = "SimplePlanner")
    protected JaxbSimplePlannerType simplePlanner;

    /**
     * Gets the value of the catalogs property.
     *
     * @return
     *     possible object is
     *     {@link JaxbCatalogsType }
     *
     */
    public JaxbCatalogsType getCatalogs() {
        return catalogs;
    }

    /**
     * Sets the value of the catalogs property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbCatalogsType }
     *
     */
    public void setCatalogs(JaxbCatalogsType value) {
        this.catalogs = value;
    }

    /**
     * Gets the value of the planner property.
     *
     * @return
     *     possible object is
     *     {@link JaxbPlannerType }
     *
     */
    public JaxbPlannerType getPlanner() {
        return planner;
    }

    /**
     * Sets the value of the planner property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbPlannerType }
     *
     */
    public void setPlanner(JaxbPlannerType value) {
        this.planner = value;
    }

    /**
     * Gets the value of the simplePlanner property.
     *
     * @return
     *     possible object is
     *     {@link JaxbSimplePlannerType }
     *
     */
    public JaxbSimplePlannerType getSimplePlanner() {
        return simplePlanner;
    }

    /**
     * Sets the value of the simplePlanner property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbSimplePlannerType }
     *
     */
    public void setSimplePlanner(JaxbSimplePlannerType value) {
        this.simplePlanner = value;
    }

}
