package edu.belsavel.jwst.apt.template.miriwfss;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Nine text elements written in a fixed order. Counts such as NumberOfPoints and NumberOfSets are
 * strings, so 4 is stored and written as the text "4". Any arithmetic needs explicit parsing and
 * must handle null or non-numeric text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WfssDitherSpecificationType", propOrder = {
    "ditherType",
    "startingPoint",
    "numberOfPoints",
    "points",
    "startingSet",
    "numberOfSets",
    "direction",
    "optimizeFor",
    "patternSize"
})
public class JaxbWfssDitherSpecificationType {

    @XmlElement(name = "DitherType")
    protected String ditherType;
    // StartingPoint, NumberOfPoints and Points are independent elements. Nothing here keeps Points
    // consistent with NumberOfPoints, or StartingSet consistent with NumberOfSets.
    @XmlElement(name = "StartingPoint")
    protected String startingPoint;
    @XmlElement(name = "NumberOfPoints")
    protected String numberOfPoints;
    @XmlElement(name = "Points")
    protected String points;
    @XmlElement(name = "StartingSet")
    protected String startingSet;
    @XmlElement(name = "NumberOfSets")
    protected String numberOfSets;
    @XmlElement(name = "Direction")
    protected String direction;
    // The element name is OptimizeFor, unlike OptimizedFor in the MRS dither type. The annotation
    // must match the input's element name exactly, or the value is not read and the field stays
    // null.
    @XmlElement(name = "OptimizeFor")
    protected String optimizeFor;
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
        // Null when NumberOfPoints was absent; check before parsing.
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
        this.patternSize = value;
    }

}
