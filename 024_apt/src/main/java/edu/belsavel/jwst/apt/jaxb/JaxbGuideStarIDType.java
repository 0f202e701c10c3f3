package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * <p>Java class for GuideStarIDType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="GuideStarIDType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="GuideStar" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Guider" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GuideStarIDType", propOrder = {"guideStar", "guider"})
public class JaxbGuideStarIDType {

    // Both elements are optional strings, written GuideStar first and then Guider, as propOrder
    // fixes. A null field leaves its element out. Nothing here requires the two to be set
    // together.
    @XmlElement(name = "GuideStar")
    protected String guideStar;
    @XmlElement(name = "Guider")
    protected String guider;
    @XmlAttribute(name = "Implicit")
    protected Boolean implicit;

    /**
     * Gets the value of the guideStar property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getGuideStar() {
        return guideStar;
    }

    /**
     * Sets the value of the guideStar property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setGuideStar(String value) {
        this.guideStar = value;
    }

    /**
     * Gets the value of the guider property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getGuider() {
        return guider;
    }

    /**
     * Sets the value of the guider property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setGuider(String value) {
        this.guider = value;
    }

    public Boolean isImplicit() {
        return implicit;
    }

    public void setImplicit(Boolean value) {
        this.implicit = value;
    }

}
