package edu.belsavel.jwst.apt.template.miriexternalflat;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FlatDitherSpecificationType.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FlatDitherSpecificationType", propOrder = {
    "ditherType",
    "startingPoint",
    "numberOfPoints",
    "points",
    "startingSet",
    "numberOfSets",
    "primaryChannel",
    "direction",
    "optimizeFor",
    "patternSize"
})
public class JaxbFlatDitherSpecificationType {

    // All fields are plain strings, so NumberOfPoints, StartingSet and the other count-like values
    // are never checked to be numbers or in range here. Whatever text the XML holds is kept as is.
    @XmlElement(name = "DitherType")
    protected String ditherType;
    @XmlElement(name = "StartingPoint")
    protected String startingPoint;
    // May disagree with Points, since the two are separate elements and nothing here relates them.
    @XmlElement(name = "NumberOfPoints")
    protected String numberOfPoints;
    @XmlElement(name = "Points")
    protected String points;
    @XmlElement(name = "StartingSet")
    protected String startingSet;
    @XmlElement(name = "NumberOfSets")
    protected String numberOfSets;
    @XmlElement(name = "PrimaryChannel")
    protected String primaryChannel;
    @XmlElement(name = "Direction")
    protected String direction;
    @XmlElement(name = "OptimizeFor")
    protected String optimizeFor;
    // Free text with no enumeration check on read or write, so any string is accepted.
    @XmlElement(name = "PatternSize")
    protected String patternSize;

    /**
     * Gets the value of the ditherType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDitherType() {
        // Returns null when DitherType was absent from the XML.
        return ditherType;
    }

    /**
     * Sets the value of the ditherType property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDitherType(String value) {
        this.ditherType = value;
    }

    /**
     * Gets the value of the startingPoint property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getStartingPoint() {
        return startingPoint;
    }

    /**
     * Sets the value of the startingPoint property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setStartingPoint(String value) {
        this.startingPoint = value;
    }

    /**
     * Gets the value of the numberOfPoints property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNumberOfPoints() {
        return numberOfPoints;
    }

    /**
     * Sets the value of the numberOfPoints property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNumberOfPoints(String value) {
        // Accepts any text. Null drops NumberOfPoints from the output.
        this.numberOfPoints = value;
    }

    /**
     * Gets the value of the points property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPoints() {
        return points;
    }

    /**
     * Sets the value of the points property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPoints(String value) {
        this.points = value;
    }

    /**
     * Gets the value of the startingSet property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getStartingSet() {
        return startingSet;
    }

    /**
     * Sets the value of the startingSet property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setStartingSet(String value) {
        this.startingSet = value;
    }

    /**
     * Gets the value of the numberOfSets property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNumberOfSets() {
        return numberOfSets;
    }

    /**
     * Sets the value of the numberOfSets property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNumberOfSets(String value) {
        this.numberOfSets = value;
    }

    /**
     * Gets the value of the primaryChannel property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPrimaryChannel() {
        return primaryChannel;
    }

    /**
     * Sets the value of the primaryChannel property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPrimaryChannel(String value) {
        this.primaryChannel = value;
    }

    /**
     * Gets the value of the direction property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDirection() {
        return direction;
    }

    /**
     * Sets the value of the direction property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDirection(String value) {
        this.direction = value;
    }

    /**
     * Gets the value of the optimizeFor property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getOptimizeFor() {
        return optimizeFor;
    }

    /**
     * Sets the value of the optimizeFor property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setOptimizeFor(String value) {
        this.optimizeFor = value;
    }

    /**
     * Gets the value of the patternSize property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPatternSize() {
        return patternSize;
    }

    /**
     * Sets the value of the patternSize property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPatternSize(String value) {
        // Null removes PatternSize from the output, and any other string is written unchanged.
        this.patternSize = value;
    }

}
