/*
 * Holds a bright and a faint guide-star limit as two mandatory string elements, written in that
 * order. The values stay raw text, so nothing here parses them or compares bright against faint.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GuideStarLimitsType", propOrder = {
    "guideStarBrightLimit",
    "guideStarFaintLimit"
})
public class JaxbGuideStarLimitsType {

    // Kept as String, so a value such as "12.5" round-trips exactly as written. required marks it
    // mandatory in the mapping only.
    @XmlElement(name = "GuideStarBrightLimit", required = true)
    protected String guideStarBrightLimit;
    @XmlElement(name = "GuideStarFaintLimit", required = true)
    protected String guideStarFaintLimit;

    public String getGuideStarBrightLimit() {
        return guideStarBrightLimit;
    }

    public void setGuideStarBrightLimit(String value) {
        this.guideStarBrightLimit = value;
    }

    public String getGuideStarFaintLimit() {
        return guideStarFaintLimit;
    }

    public void setGuideStarFaintLimit(String value) {
        this.guideStarFaintLimit = value;
    }

}
