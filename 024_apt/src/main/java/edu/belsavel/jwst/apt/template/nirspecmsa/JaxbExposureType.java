package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ExposureType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
    "id",
    "setup",
    "pointing",
    "aperturePositionAngle",
    "theta",
    "metaData",
    "candidates",
    "name",
    "basePointing",
    "dispersionOffset",
    "spatialOffset"
})
public class JaxbExposureType {

    // JAXB reads and writes these fields directly, so the getters and setters are never called
    // while marshalling or unmarshalling. Every element field must be listed in propOrder under
    // its exact field name, and elements are written in that order. The id field is a primitive
    // int, so a missing element unmarshals as 0 and id is always written.
    protected int id;
    // Wrapper-typed fields are null when their element is absent, and a null field is left out of
    // the output.
    protected Integer setup;
    protected String pointing;
    // The XML element is AperturePositionAngle, with a capital A. The other elements take the
    // field name as written, so keep this annotation if the field is renamed.
    @XmlElement(name = "AperturePositionAngle")
    protected Double aperturePositionAngle;
    // A getter for an absent element returns null, so unboxing the result to a double throws
    // NullPointerException.
    protected Double theta;
    protected Integer metaData;
    // Each entry becomes its own repeated candidates element. For example, the list [3, 7] is
    // written as two candidates elements, holding 3 and then 7, and is read back in that order.
    @XmlElement(type = Integer.class)
    protected List<Integer> candidates;
    protected String name;
    protected String basePointing;
    protected Double dispersionOffset;
    protected Double spatialOffset;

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
     * Gets the value of the setup property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getSetup() {
        return setup;
    }

    /**
     * Sets the value of the setup property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setSetup(Integer value) {
        this.setup = value;
    }

    /**
     * Gets the value of the pointing property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPointing() {
        return pointing;
    }

    /**
     * Sets the value of the pointing property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPointing(String value) {
        this.pointing = value;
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

    /**
     * Gets the value of the theta property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getTheta() {
        return theta;
    }

    /**
     * Sets the value of the theta property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setTheta(Double value) {
        this.theta = value;
    }

    /**
     * Gets the value of the metaData property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getMetaData() {
        return metaData;
    }

    /**
     * Sets the value of the metaData property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setMetaData(Integer value) {
        this.metaData = value;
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
        // This getter never returns null. The first call on an object with no list stores a new
        // empty list. An empty list marshals to no elements, so an absent list and an empty one
        // look the same after a round trip.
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
     * Gets the value of the basePointing property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBasePointing() {
        return basePointing;
    }

    /**
     * Sets the value of the basePointing property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBasePointing(String value) {
        this.basePointing = value;
    }

    /**
     * Gets the value of the dispersionOffset property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getDispersionOffset() {
        return dispersionOffset;
    }

    /**
     * Sets the value of the dispersionOffset property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setDispersionOffset(Double value) {
        this.dispersionOffset = value;
    }

    /**
     * Gets the value of the spatialOffset property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getSpatialOffset() {
        return spatialOffset;
    }

    /**
     * Sets the value of the spatialOffset property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setSpatialOffset(Double value) {
        this.spatialOffset = value;
    }

}
