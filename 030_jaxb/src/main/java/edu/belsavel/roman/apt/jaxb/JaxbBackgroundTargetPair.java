package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BackgroundTargetPair complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BackgroundTargetPair", propOrder = {
    "backgroundTarget",
    "scienceTarget"
})
public class JaxbBackgroundTargetPair {

    // Both sides are plain strings rather than object references, so nothing here checks that
    // either one names an existing target. A missing element leaves its field null. propOrder
    // writes BackgroundTarget before ScienceTarget.
    @XmlElement(name = "BackgroundTarget")
    protected String backgroundTarget;
    @XmlElement(name = "ScienceTarget")
    protected String scienceTarget;

    /**
     * Gets the value of the backgroundTarget property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBackgroundTarget() {
        return backgroundTarget;
    }

    /**
     * Sets the value of the backgroundTarget property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBackgroundTarget(String value) {
        this.backgroundTarget = value;
    }

    /**
     * Gets the value of the scienceTarget property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getScienceTarget() {
        return scienceTarget;
    }

    /**
     * Sets the value of the scienceTarget property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setScienceTarget(String value) {
        this.scienceTarget = value;
    }

}
