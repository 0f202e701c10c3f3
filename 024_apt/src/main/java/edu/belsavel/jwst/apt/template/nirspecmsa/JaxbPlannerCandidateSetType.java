package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PlannerCandidateSetType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PlannerCandidateSetType", propOrder = {
    "id",
    "candidates",
    "name"
})
public class JaxbPlannerCandidateSetType {

    // The fields id, candidates and name are elements in propOrder sequence. The fields fluxType
    // and fluxUnits are XML attributes rather than elements, so they are not part of that
    // sequence. A missing id element reads as 0.
    protected int id;
    @XmlElement(type = Integer.class)
    protected List<Integer> candidates;
    protected String name;
    // The attribute names are FluxType and FluxUnits, with capitals. A null value leaves the
    // attribute off the element.
    @XmlAttribute(name = "FluxType")
    protected String fluxType;
    @XmlAttribute(name = "FluxUnits")
    protected String fluxUnits;

    /**
     * Gets the value of the id property.
     * 
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(int value) {
        this.id = value;
    }

    /**
     * Gets the value of the candidates property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the candidates property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCandidates().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Integer }
     * 
     * 
     */
    public List<Integer> getCandidates() {
        // This getter never returns null. It stores an empty list on first call, and an empty list
        // writes no candidates elements.
        if (candidates == null) {
            candidates = new ArrayList<Integer>();
        }
        return this.candidates;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the fluxType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFluxType() {
        return fluxType;
    }

    /**
     * Sets the value of the fluxType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFluxType(String value) {
        this.fluxType = value;
    }

    /**
     * Gets the value of the fluxUnits property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFluxUnits() {
        return fluxUnits;
    }

    /**
     * Sets the value of the fluxUnits property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFluxUnits(String value) {
        this.fluxUnits = value;
    }

}
