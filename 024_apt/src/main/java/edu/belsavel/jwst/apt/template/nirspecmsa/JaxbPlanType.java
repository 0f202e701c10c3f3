package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PlanType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PlanType", propOrder = {
    "id",
    "configs",
    "stats",
    "name",
    "description",
    "planRule",
    "catalog",
    "referencePointing",
    "aperturePositionAngle"
})
public class JaxbPlanType {

    // Fields are bound directly in propOrder sequence, so all configs elements are written first,
    // then all stats elements, then the scalar fields. A missing id element reads as 0.
    protected int id;
    // Each list entry becomes one repeated element. For example, configs [4, 5] is written as two
    // configs elements holding 4 and then 5.
    @XmlElement(type = Integer.class)
    protected List<Integer> configs;
    @XmlElement(type = Integer.class)
    protected List<Integer> stats;
    protected String name;
    protected String description;
    // The fields planRule and catalog are null when their elements are absent. Null is not the
    // same as 0, so unbox them only after a null check.
    protected Integer planRule;
    protected Integer catalog;
    protected String referencePointing;
    // The element name is AperturePositionAngle with a capital A, the same name used in
    // ExposureType. Drop the annotation and the lower-case field name would be used instead.
    @XmlElement(name = "AperturePositionAngle")
    protected Double aperturePositionAngle;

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
     * Gets the value of the configs property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the configs property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getConfigs().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Integer }
     * 
     * 
     */
    public List<Integer> getConfigs() {
        // This getter never returns null. The first call stores an empty list, and an empty list
        // produces no configs elements.
        if (configs == null) {
            configs = new ArrayList<Integer>();
        }
        return this.configs;
    }

    /**
     * Gets the value of the stats property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the stats property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getStats().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Integer }
     * 
     * 
     */
    public List<Integer> getStats() {
        if (stats == null) {
            stats = new ArrayList<Integer>();
        }
        return this.stats;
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
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the planRule property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getPlanRule() {
        return planRule;
    }

    /**
     * Sets the value of the planRule property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setPlanRule(Integer value) {
        this.planRule = value;
    }

    /**
     * Gets the value of the catalog property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getCatalog() {
        return catalog;
    }

    /**
     * Sets the value of the catalog property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setCatalog(Integer value) {
        this.catalog = value;
    }

    /**
     * Gets the value of the referencePointing property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReferencePointing() {
        return referencePointing;
    }

    /**
     * Sets the value of the referencePointing property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReferencePointing(String value) {
        this.referencePointing = value;
    }

    /**
     * Gets the value of the aperturePositionAngle property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getAperturePositionAngle() {
        return aperturePositionAngle;
    }

    /**
     * Sets the value of the aperturePositionAngle property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setAperturePositionAngle(Double value) {
        this.aperturePositionAngle = value;
    }

}
