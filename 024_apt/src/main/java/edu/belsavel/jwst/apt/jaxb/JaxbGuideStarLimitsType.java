package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GuideStarLimitsType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="GuideStarLimitsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="GuideStarBrightLimit" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="GuideStarFaintLimit" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GuideStarLimitsType", propOrder = {"guideStarBrightLimit", "guideStarFaintLimit"})
public class JaxbGuideStarLimitsType {

    // Both limits are required in the schema but held as plain text. Nothing here parses them or
    // checks how the bright limit relates to the faint limit. The setters accept null, and a limit
    // left null is missing from the output.
    @XmlElement(name = "GuideStarBrightLimit", required = true)
    protected String guideStarBrightLimit;
    @XmlElement(name = "GuideStarFaintLimit", required = true)
    protected String guideStarFaintLimit;

    /**
     * Gets the value of the guideStarBrightLimit property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getGuideStarBrightLimit() {
        return guideStarBrightLimit;
    }

    /**
     * Sets the value of the guideStarBrightLimit property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setGuideStarBrightLimit(String value) {
        this.guideStarBrightLimit = value;
    }

    /**
     * Gets the value of the guideStarFaintLimit property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getGuideStarFaintLimit() {
        return guideStarFaintLimit;
    }

    /**
     * Sets the value of the guideStarFaintLimit property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setGuideStarFaintLimit(String value) {
        this.guideStarFaintLimit = value;
    }

}
