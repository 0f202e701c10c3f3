/*
 * Carries two optional string elements, GuideStar then Guider, in the order fixed by propOrder.
 * JAXB fills the fields directly, and the accessors pass values through without checks.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GuideStarIDType", propOrder = {
    "guideStar",
    "guider"
})
public class JaxbGuideStarIDType {

    @XmlElement(name = "GuideStar")
    protected String guideStar;
    // Stays null when the element is absent, and nothing is then written for it.
    @XmlElement(name = "Guider")
    protected String guider;

    public String getGuideStar() {
        return guideStar;
    }

    public void setGuideStar(String value) {
        this.guideStar = value;
    }

    public String getGuider() {
        return guider;
    }

    public void setGuider(String value) {
        this.guider = value;
    }

}
