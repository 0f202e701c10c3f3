package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This pairs two targets by text reference. The background target is always written before the
 * science target, as propOrder fixes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BackgroundTargetPair", propOrder = {
    "backgroundTarget",
    "scienceTarget"
})
public class JaxbBackgroundTargetPair {

    // Both elements are optional and read as null when absent. Nothing here checks that either one
    // names an existing target.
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
