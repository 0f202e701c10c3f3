package edu.belsavel.jwst.apt.template.miriimaging;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access: JAXB reads and writes these fields directly during marshal and unmarshal, so logic
 * added to a getter or setter never runs for XML. propOrder fixes the child element order on
 * output and must name every mapped field; renaming or adding a field without updating it makes
 * JAXB context creation fail.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DitherSpecificationType", propOrder = {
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
public class JaxbDitherSpecificationType {

    // Element names come from these annotations, not from the field names, and are case-sensitive;
    // renaming a field leaves the XML unchanged.
    @XmlElement(name = "DitherType")
    protected String ditherType;
    @XmlElement(name = "StartingPoint")
    protected String startingPoint;
    // Counts are kept as text: nothing here parses or range-checks them, so any string, including
    // an empty one, round-trips unchanged.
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
    @XmlElement(name = "OptimizeFor")
    protected String optimizeFor;
    @XmlElement(name = "PatternSize")
    protected String patternSize;

    /**
     * Gets the value of the ditherType property.
     *
     * @return possible object is {@link String }
     */
    public String getDitherType() {
        // Null when the element was absent from the input; every property in this class behaves
        // the same way.
        return ditherType;
    }

    /**
     * Sets the value of the ditherType property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDitherType(String value) {
        // Null is accepted and leaves the element out of marshalled output.
        this.ditherType = value;
    }

    /**
     * Gets the value of the startingPoint property.
     *
     * @return possible object is {@link String }
     */
    public String getStartingPoint() {
        return startingPoint;
    }

    /**
     * Sets the value of the startingPoint property.
     *
     * @param value allowed object is {@link String }
     */
    public void setStartingPoint(String value) {
        this.startingPoint = value;
    }

    /**
     * Gets the value of the numberOfPoints property.
     *
     * @return possible object is {@link String }
     */
    public String getNumberOfPoints() {
        return numberOfPoints;
    }

    /**
     * Sets the value of the numberOfPoints property.
     *
     * @param value allowed object is {@link String }
     */
    public void setNumberOfPoints(String value) {
        this.numberOfPoints = value;
    }

    /**
     * Gets the value of the points property.
     *
     * @return possible object is {@link String }
     */
    public String getPoints() {
        return points;
    }

    /**
     * Sets the value of the points property.
     *
     * @param value allowed object is {@link String }
     */
    public void setPoints(String value) {
        this.points = value;
    }

    /**
     * Gets the value of the startingSet property.
     *
     * @return possible object is {@link String }
     */
    public String getStartingSet() {
        return startingSet;
    }

    /**
     * Sets the value of the startingSet property.
     *
     * @param value allowed object is {@link String }
     */
    public void setStartingSet(String value) {
        this.startingSet = value;
    }

    /**
     * Gets the value of the numberOfSets property.
     *
     * @return possible object is {@link String }
     */
    public String getNumberOfSets() {
        return numberOfSets;
    }

    /**
     * Sets the value of the numberOfSets property.
     *
     * @param value allowed object is {@link String }
     */
    public void setNumberOfSets(String value) {
        this.numberOfSets = value;
    }

    /**
     * Gets the value of the direction property.
     *
     * @return possible object is {@link String }
     */
    public String getDirection() {
        return direction;
    }

    /**
     * Sets the value of the direction property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDirection(String value) {
        this.direction = value;
    }

    /**
     * Gets the value of the optimizeFor property.
     *
     * @return possible object is {@link String }
     */
    public String getOptimizeFor() {
        return optimizeFor;
    }

    /**
     * Sets the value of the optimizeFor property.
     *
     * @param value allowed object is {@link String }
     */
    public void setOptimizeFor(String value) {
        this.optimizeFor = value;
    }

    /**
     * Gets the value of the patternSize property.
     *
     * @return possible object is {@link String }
     */
    public String getPatternSize() {
        return patternSize;
    }

    /**
     * Sets the value of the patternSize property.
     *
     * @param value allowed object is {@link String }
     */
    public void setPatternSize(String value) {
        this.patternSize = value;
    }

}
