package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * RA, Dec and Dist are Double wrappers, so an absent attribute reads as null rather than 0.0.
 * Unboxing one without a check throws NullPointerException. Date stays text and is not parsed
 * here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MossPositionType")
public class JaxbMossPositionType {

    @XmlAttribute(name = "Date")
    protected String date;
    /**
     * A null value leaves the attribute out when written. No range is checked for RA, Dec or Dist.
     */
    @XmlAttribute(name = "RA")
    protected Double ra;
    @XmlAttribute(name = "Dec")
    protected Double dec;
    @XmlAttribute(name = "Dist")
    protected Double dist;

    /**
     * Gets the value of the date property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDate() {
        return date;
    }

    /**
     * Sets the value of the date property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDate(String value) {
        this.date = value;
    }

    /**
     * Gets the value of the ra property.
     *
     * @return
     *     possible object is
     *     {@link Double }
     *
     */
    public Double getRA() {
        return ra;
    }

    /**
     * Sets the value of the ra property.
     *
     * @param value
     *     allowed object is
     *     {@link Double }
     *
     */
    public void setRA(Double value) {
        this.ra = value;
    }

    /**
     * Gets the value of the dec property.
     *
     * @return
     *     possible object is
     *     {@link Double }
     *
     */
    public Double getDec() {
        return dec;
    }

    /**
     * Sets the value of the dec property.
     *
     * @param value
     *     allowed object is
     *     {@link Double }
     *
     */
    public void setDec(Double value) {
        this.dec = value;
    }

    /**
     * Gets the value of the dist property.
     *
     * @return
     *     possible object is
     *     {@link Double }
     *
     */
    public Double getDist() {
        return dist;
    }

    /**
     * Sets the value of the dist property.
     *
     * @param value
     *     allowed object is
     *     {@link Double }
     *
     */
    public void setDist(Double value) {
        this.dist = value;
    }

}
