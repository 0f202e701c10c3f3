package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Termination rules instruct the planner algorithm when to conclude and return
 * a solution.
 *
 **/
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TerminationRuleType", propOrder = {"id", "maxNumberOfConfigurations", "maxNumberOfIterations", "maxSecondsToFindSolution", "maxSecondsToFindOverallSolution", "targetSetRules", "name"})
public class JaxbTerminationRuleType {

    // Primitive int, so it is always written and reads as 0 when the element is missing from the
    // input. The limits below are boxed and stay null instead.
    protected int id;
    // A null limit is left out of the XML on marshal, and a missing element unmarshals to null, so
    // callers must check for null before unboxing.
    protected Integer maxNumberOfConfigurations;
    protected Integer maxNumberOfIterations;

    // The same null rule applies to both time limits. A null is left out of the output, not
    // written as zero.
    protected Double maxSecondsToFindSolution;
    protected Double maxSecondsToFindOverallSolution;

    // Each entry is written as its own repeated targetSetRules element, in list order, with no
    // wrapper element.
    @XmlElement(type = Integer.class)
    protected List<Integer> targetSetRules;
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
     * Gets the value of the maxNumberOfConfigurations property.
     *
     * @return
     * possible object is
     * {@link Integer }
     *
     */
    public Integer getMaxNumberOfConfigurations() {
        return maxNumberOfConfigurations;
    }

    /**
     * Sets the value of the maxNumberOfConfigurations property.
     *
     * @param value
     * allowed object is
     * {@link Integer }
     *
     */
    public void setMaxNumberOfConfigurations(Integer value) {
        this.maxNumberOfConfigurations = value;
    }

    /**
     * Gets the value of the maxNumberOfIterations property.
     *
     * @return
     * possible object is
     * {@link Integer }
     *
     */
    public Integer getMaxNumberOfIterations() {
        return maxNumberOfIterations;
    }

    /**
     * Sets the value of the maxNumberOfIterations property.
     *
     * @param value
     * allowed object is
     * {@link Integer }
     *
     */
    public void setMaxNumberOfIterations(Integer value) {
        this.maxNumberOfIterations = value;
    }

    /**
     * Gets the value of the maxSecondsToFindSolution property.
     *
     * @return
     * possible object is
     * {@link Double }
     *
     */
    public Double getMaxSecondsToFindSolution() {
        return maxSecondsToFindSolution;
    }

    /**
     * Sets the value of the maxSecondsToFindSolution property.
     *
     * @param value
     * allowed object is
     * {@link Double }
     *
     */
    public void setMaxSecondsToFindSolution(Double value) {
        this.maxSecondsToFindSolution = value;
    }

    /**
     * Gets the value of the maxSecondsToFindOverallSolution property.
     *
     * @return
     * possible object is
     * {@link Double }
     *
     */
    public Double getMaxSecondsToFindOverallSolution() {
        return maxSecondsToFindOverallSolution;
    }

    /**
     * Sets the value of the maxSecondsToFindOverallSolution property.
     *
     * @param value
     * allowed object is
     * {@link Double }
     *
     */
    public void setMaxSecondsToFindOverallSolution(Double value) {
        this.maxSecondsToFindOverallSolution = value;
    }

    /**
     * Gets the value of the targetSetRules property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the targetSetRules property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTargetSetRules().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Integer }
     *
     *
     */
    public List<Integer> getTargetSetRules() {
        // The list is created on first access, so callers never see null. An empty list writes no
        // elements.
        if (targetSetRules == null) {
            targetSetRules = new ArrayList<Integer>();
        }
        return this.targetSetRules;
    }

    /**
     * Gets the value of the name property.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

}
