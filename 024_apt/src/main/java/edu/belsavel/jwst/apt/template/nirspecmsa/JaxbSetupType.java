package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SetupType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SetupType", propOrder = {
    "id",
    "gratingFilter",
    "pattern",
    "ngroup",
    "nint",
    "etcId",
    "name",
    "autocal",
    "msaSlitlet"
})
public class JaxbSetupType {

    // Fields are bound directly in propOrder sequence. Each element name is the field name exactly
    // as written, for example etcId or msaSlitlet. A missing id element reads as 0 and id is
    // always written; the other fields are null when absent and are omitted on output.
    protected int id;
    // The field gratingFilter is held as one String element. Nothing here parses or splits it.
    protected String gratingFilter;
    protected String pattern;
    // The fields ngroup and nint are Integer, not int, so an absent element gives null rather than
    // 0. Unboxing without a null check throws NullPointerException.
    protected Integer ngroup;
    protected Integer nint;
    protected String etcId;
    protected String name;
    // The field autocal is kept as text, not as a Boolean, so its element content is stored
    // exactly as read.
    protected String autocal;
    protected String msaSlitlet;

    /**
     * Gets the value of the id property.
     * 
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(int value) {
        this.id = value;
    }

    /**
     * Gets the value of the gratingFilter property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGratingFilter() {
        return gratingFilter;
    }

    /**
     * Sets the value of the gratingFilter property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGratingFilter(String value) {
        this.gratingFilter = value;
    }

    /**
     * Gets the value of the pattern property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPattern() {
        return pattern;
    }

    /**
     * Sets the value of the pattern property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPattern(String value) {
        this.pattern = value;
    }

    /**
     * Gets the value of the ngroup property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getNgroup() {
        return ngroup;
    }

    /**
     * Sets the value of the ngroup property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setNgroup(Integer value) {
        this.ngroup = value;
    }

    /**
     * Gets the value of the nint property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getNint() {
        return nint;
    }

    /**
     * Sets the value of the nint property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setNint(Integer value) {
        this.nint = value;
    }

    /**
     * Gets the value of the etcId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEtcId() {
        return etcId;
    }

    /**
     * Sets the value of the etcId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEtcId(String value) {
        this.etcId = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the autocal property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAutocal() {
        return autocal;
    }

    /**
     * Sets the value of the autocal property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAutocal(String value) {
        this.autocal = value;
    }

    /**
     * Gets the value of the msaSlitlet property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMsaSlitlet() {
        return msaSlitlet;
    }

    /**
     * Sets the value of the msaSlitlet property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMsaSlitlet(String value) {
        this.msaSlitlet = value;
    }

}
