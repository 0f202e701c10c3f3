package edu.belsavel.jwst.apt.template.nirspecmsashortdetect;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for QuadrantType complex type.
 * <p>
 *
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QuadrantType", propOrder = {
    "quadrant",
    "threshold171",
    "threshold365"
})
public class JaxbQuadrantType {

    // The three children are written in the propOrder sequence Quadrant, Threshold171,
    // Threshold365.
    @XmlElement(name = "Quadrant")
    protected String quadrant;
    // Thresholds are kept as raw text: nothing here parses or range-checks them, and a null value
    // omits the element on output.
    @XmlElement(name = "Threshold171")
    protected String threshold171;
    // Same rules as Threshold171.
    @XmlElement(name = "Threshold365")
    protected String threshold365;

    /**
     * Gets the value of the quadrant property.
     * 
     */
    public String getQuadrant() {
        return quadrant;
    }

    /**
     * Sets the value of the quadrant property.
     * 
     */
    public void setQuadrant(String value) {
        this.quadrant = value;
    }

    /**
     * Gets the value of the threshold171 property.
     * 
     */
    public String getThreshold171() {
        return threshold171;
    }

    /**
     * Sets the value of the threshold171 property.
     * 
     */
    public void setThreshold171(String value) {
        this.threshold171 = value;
    }

    /**
     * Gets the value of the threshold365 property.
     * 
     */
    public String getThreshold365() {
        return threshold365;
    }

    /**
     * Sets the value of the threshold365 property.
     * 
     */
    public void setThreshold365(String value) {
        this.threshold365 = value;
    }

}
