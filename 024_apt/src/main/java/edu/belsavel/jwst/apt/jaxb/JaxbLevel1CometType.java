package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Level1CometType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="Level1CometType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://jwst.belsavel.edu/apt.xsd}SolarSystemTargetLevel1BaseType">
 *       &lt;attribute name="Q" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="T" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="TTimeScale" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="DT" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Level1CometType")
public class JaxbLevel1CometType
        extends JaxbSolarSystemTargetLevel1BaseType {

    /**
     * Q, T and TTimeScale are required in the schema but held as raw strings, with setters that
     * accept null. Nothing here parses them or checks their content. Attributes from
     * JaxbSolarSystemTargetLevel1BaseType are written alongside these.
     */
    @XmlAttribute(name = "Q", required = true)
    protected String q;
    @XmlAttribute(name = "T", required = true)
    protected String t;
    /**
     * The field is named tTimeScale and the accessors getTTimeScale and setTTimeScale. Under field
     * access, only the annotation name TTimeScale reaches the XML, so renaming the accessors does
     * not change the document format.
     */
    @XmlAttribute(name = "TTimeScale", required = true)
    protected String tTimeScale;
    /**
     * DT is the only optional attribute here. A null value means it is omitted on output.
     */
    @XmlAttribute(name = "DT")
    protected String dt;

    /**
     * Gets the value of the q property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getQ() {
        return q;
    }

    /**
     * Sets the value of the q property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setQ(String value) {
        this.q = value;
    }

    /**
     * Gets the value of the t property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getT() {
        return t;
    }

    /**
     * Sets the value of the t property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setT(String value) {
        this.t = value;
    }

    /**
     * Gets the value of the tTimeScale property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getTTimeScale() {
        return tTimeScale;
    }

    /**
     * Sets the value of the tTimeScale property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTTimeScale(String value) {
        this.tTimeScale = value;
    }

    /**
     * Gets the value of the dt property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getDT() {
        return dt;
    }

    /**
     * Sets the value of the dt property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setDT(String value) {
        this.dt = value;
    }

}
