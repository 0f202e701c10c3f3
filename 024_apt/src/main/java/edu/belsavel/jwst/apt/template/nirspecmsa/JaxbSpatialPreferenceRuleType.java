package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * Specifies MSA target preferences
 *
 *
 * <p>Java class for SpatialPreferenceRuleType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="SpatialPreferenceRuleType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="distributionType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="amountType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="candidateSets" type="{http://www.w3.org/2001/XMLSchema}int" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="targetAcquisitionLimit" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/&gt;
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
@XmlType(name = "SpatialPreferenceRuleType", propOrder = {
        "id",
        "distributionType",
        "amountType",
        "candidateSets",
        "targetAcquisitionLimit",
        "name"
})
public class JaxbSpatialPreferenceRuleType {

    // Primitive, so it is always written and reads as 0 when the element is absent. Element names
    // in this class come from the field names because no name is given.
    protected int id;
    // distributionType and amountType are free text. Null omits the element.
    protected String distributionType;
    protected String amountType;
    // type = Integer.class makes each entry a separate candidateSets element holding one int. For
    // example, [3, 3, 7] writes three elements in that order, duplicates kept. These are numbers
    // only, and nothing here checks that a candidate set with that id exists.
    @XmlElement(type = Integer.class)
    protected List<Integer> candidateSets;
    // Boxed so that an absent limit is null rather than 0. Null is not written, and callers must
    // check for null before unboxing.
    protected Integer targetAcquisitionLimit;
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
     * Gets the value of the distributionType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDistributionType() {
        return distributionType;
    }

    /**
     * Sets the value of the distributionType property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDistributionType(String value) {
        this.distributionType = value;
    }

    /**
     * Gets the value of the amountType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAmountType() {
        return amountType;
    }

    /**
     * Sets the value of the amountType property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAmountType(String value) {
        this.amountType = value;
    }

    /**
     * Returns a live list to retrieve references to candidate sets that are associated with this rule.
     *
     * <p>Returns a live list, so adding to or deleting from this list will make it so.
     *
     * <p>To test for objects of type {@link Integer}, use {@code instanceOf}.
     *
     * @return
     *     possible objects are
     *     {@link Integer }
     *
     *
     */
    public List<Integer> getCandidateSets() {
        // Created on first call, and this is the only way to add references. An empty list writes
        // no candidateSets elements.
        if (candidateSets == null) {
            candidateSets = new ArrayList<Integer>();
        }
        return this.candidateSets;
    }

    /**
     * Gets the value of the targetAcquisitionLimit property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getTargetAcquisitionLimit() {
        return targetAcquisitionLimit;
    }

    /**
     * Sets the value of the targetAcquisitionLimit property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setTargetAcquisitionLimit(Integer value) {
        this.targetAcquisitionLimit = value;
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
