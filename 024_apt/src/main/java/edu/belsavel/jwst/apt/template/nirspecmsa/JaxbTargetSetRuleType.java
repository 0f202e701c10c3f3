package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * Specifies an MSA pointing including targets
 *
 *
 * <p>Java class for TargetSetRuleType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="TargetSetRuleType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="background" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/&gt;
 *         &lt;element name="targetSetRules" type="{http://www.w3.org/2001/XMLSchema}int" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="candidateSets" type="{http://www.w3.org/2001/XMLSchema}int" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="setups" type="{http://www.w3.org/2001/XMLSchema}int" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="observationRule" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/&gt;
 *         &lt;element name="spatialPreferences" type="{http://www.w3.org/2001/XMLSchema}int" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="sourcePreferences" type="{http://www.w3.org/2001/XMLSchema}int" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TargetSetRuleType", propOrder = {
        "id",
        "background",
        "targetSetRules",
        "candidateSets",
        "setups",
        "observationRule",
        "spatialPreferences",
        "sourcePreferences",
        "name"
})
public class JaxbTargetSetRuleType {

    // Primitive, so it is always written and reads as 0 when the element is absent. Element names
    // come from the field names.
    protected int id;
    // Boxed so that an absent element is null and stays distinct from false.
    protected Boolean background;
    // targetSetRules and the other int lists hold ids, not objects. Nothing here checks that they
    // resolve, and marshalling writes only the numbers. A rule that names itself therefore causes
    // no error at this level.
    @XmlElement(type = Integer.class)
    protected List<Integer> targetSetRules;
    // Each int list writes one element per entry in list order. For example, candidateSets [2, 5]
    // writes two candidateSets elements. All entries of one list come before those of the next
    // list in propOrder.
    @XmlElement(type = Integer.class)
    protected List<Integer> candidateSets;
    @XmlElement(type = Integer.class)
    protected List<Integer> setups;
    // A single optional reference. Null omits the element, and a missing element reads back as
    // null rather than 0.
    protected Integer observationRule;
    @XmlElement(type = Integer.class)
    protected List<Integer> spatialPreferences;
    @XmlElement(type = Integer.class)
    protected List<Integer> sourcePreferences;
    // Free text. Null omits the element.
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
     * Gets the value of the background property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isBackground() {
        // Returns null when the element was absent. Using the result directly in a condition
        // throws NullPointerException on unboxing. JAXB does not go through this method because
        // access is by field.
        return background;
    }

    /**
     * Sets the value of the background property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setBackground(Boolean value) {
        this.background = value;
    }

    /**
     * Returns a live list to retrieve references to target groups that are associated with this rule.
     *
     * <p>Returns a live list, so adding to or deleting from this list will make it so.
     *
     * <p>To test for the objects of type {@link Integer}, use {@code instanceOf}.
     *
     * @return
     *     possible objects are
     *     {@link Integer }
     *
     *
     */
    public List<Integer> getTargetSetRules() {
        // Created on first call. The same pattern is used by every int list getter here, and none
        // of them has a setter.
        if (targetSetRules == null) {
            targetSetRules = new ArrayList<Integer>();
        }
        return this.targetSetRules;
    }

    /**
     * Returns a live list to retrieve references to candidate sets that are associated with this rule.
     *
     * <p>Returns a live list, so adding to or deleting from this list will make it so.
     *
     * <p>To test for the objects of type {@link Integer}, use {@code instanceOf}.
     *
     * @return
     *     possible objects are
     *     {@link Integer }
     *
     *
     */
    public List<Integer> getCandidateSets() {
        if (candidateSets == null) {
            candidateSets = new ArrayList<Integer>();
        }
        return this.candidateSets;
    }

    /**
     * Returns a live list to retrieve references to setups that are associated with this rule.
     *
     * <p>Returns a live list, so adding to or deleting from this list will make it so.
     *
     * <p>To test for the objects of type {@link Integer}, use {@code instanceOf}.
     *
     * @return
     *     possible objects are
     *     {@link Integer }
     *
     *
     */
    public List<Integer> getSetups() {
        if (setups == null) {
            setups = new ArrayList<Integer>();
        }
        return this.setups;
    }

    /**
     * Gets the value of the observationRule property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getObservationRule() {
        return observationRule;
    }

    /**
     * Sets the value of the observationRule property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setObservationRule(Integer value) {
        this.observationRule = value;
    }

    /**
     * Returns a live list to retrieve references to preferences that are associated with this rule.
     *
     * <p>Returns a live list, so adding to or deleting from this list will make it so.
     *
     * <p>To test for the objects of type {@link Integer}, use {@code instanceOf}.
     *
     * @return
     *     possible objects are
     *     {@link Integer }
     *
     *
     */
    public List<Integer> getSpatialPreferences() {
        if (spatialPreferences == null) {
            spatialPreferences = new ArrayList<Integer>();
        }
        return this.spatialPreferences;
    }

    /**
     * Returns a live list to retrieve references to source preferences that are associated with this rule.
     *
     * <p>Returns a live list, so adding to or deleting from this list will make it so.
     *
     * <p>To test for the objects of type {@link Integer}, use {@code instanceOf}.
     *
     * @return
     *     possible objects are
     *     {@link Integer }
     *
     *
     */
    public List<Integer> getSourcePreferences() {
        if (sourcePreferences == null) {
            sourcePreferences = new ArrayList<Integer>();
        }
        return this.sourcePreferences;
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

}
