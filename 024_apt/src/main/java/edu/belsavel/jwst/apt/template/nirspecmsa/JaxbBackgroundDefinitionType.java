package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BackgroundDefinitionType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BackgroundDefinitionType", propOrder = {
    "id",
    "backgroundShutters",
    "minDistanceFromSource",
    "maxDistanceFromSource",
    "repeat",
    "mitigateBadPixels",
    "contaminationRules",
    "name"
})
public class JaxbBackgroundDefinitionType
{

    // These fields have no explicit names, so each element name is the field name itself, for
    // example "backgroundShutters". id is a primitive int, so it is always written and reads as 0
    // when missing.
    protected int id;
    protected Integer backgroundShutters;
    // Minimum and maximum are separate Doubles, and nothing here checks that min is not above max.
    protected Double minDistanceFromSource;
    protected Double maxDistanceFromSource;
    protected Integer repeat;
    protected Boolean mitigateBadPixels;
    // Each rule is written as its own contaminationRules element, in list order.
    @XmlElement(type = Integer.class)
    protected List<Integer> contaminationRules;
    protected String name;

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
     * Gets the value of the backgroundShutters property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getBackgroundShutters() {
        return backgroundShutters;
    }

    /**
     * Sets the value of the backgroundShutters property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setBackgroundShutters(Integer value) {
        this.backgroundShutters = value;
    }

    /**
     * Gets the value of the minDistanceFromSource property.
     *
     * @return possible object is {@link Double }
     *
     */
    public Double getMinDistanceFromSource() {
        return minDistanceFromSource;
    }

    /**
     * Sets the value of the minDistanceFromSource property.
     *
     * @param value allowed object is {@link Double }
     *
     */
    public void setMinDistanceFromSource(Double value) {
        this.minDistanceFromSource = value;
    }

    /**
     * Gets the value of the maxDistanceFromSource property.
     *
     * @return possible object is {@link Double }
     *
     */
    public Double getMaxDistanceFromSource() {
        return maxDistanceFromSource;
    }

    /**
     * Sets the value of the maxDistanceFromSource property.
     *
     * @param value allowed object is {@link Double }
     *
     */
    public void setMaxDistanceFromSource(Double value) {
        this.maxDistanceFromSource = value;
    }

    /**
     * Gets the value of the repeat property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getRepeat() {
        return repeat;
    }

    /**
     * Sets the value of the repeat property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setRepeat(Integer value) {
        this.repeat = value;
    }

    /**
     * Gets the value of the mitigateBadPixels property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isMitigateBadPixels() {
        // May return null when the element was absent.
        return mitigateBadPixels;
    }

    /**
     * Sets the value of the mitigateBadPixels property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setMitigateBadPixels(Boolean value) {
        this.mitigateBadPixels = value;
    }

    /**
     * Gets the value of the contaminationRules property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the contaminationRules property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getContaminationRules().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list {@link Integer }
     *
     *
     */
    public List<Integer> getContaminationRules() {
        // Created on first access so callers can add items without a null check. There is no
        // setter.
        if (contaminationRules == null) {
            contaminationRules = new ArrayList<Integer>();
        }
        return this.contaminationRules;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

}
