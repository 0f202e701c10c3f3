package edu.belsavel.jwst.apt.template.nirspecmos;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbAutocalType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 *    This type defines an exposure. These are instances that are mapped 
 *    to Configurations and Pointings. An exposure is made up of one or 
 *    more Observation instances that defined the sequence of dithers / 
 *    mosaics and associated exposures.      Parameters include:        Grating - required for all Fixed Slit and IFU grating 
 *    configurations        Filter - required for all Fixed Slit and IFU grating configurations        Autocal - required for all  Configurations, it is Exclusive of 
 *    the Grating prior value except "G140H" and "G235H"        ReadoutPattern - required for IFU configuration        Groups - required for IFU configuration        Integrations - required for IFU configuration        EtcId - required for MOS and CR and IFU configurations    
 * 
 * <p>Java class for ExposureType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ExposureType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Grating" type="GratingType" minOccurs="0"/>
 *         &lt;element name="Filter" type="FilterType" minOccurs="0"/>
 *         &lt;element name="ReadoutPattern" type="ReadoutPatternType" minOccurs="0"/>
 *         &lt;element name="Groups" type="GroupsType" minOccurs="0"/>
 *         &lt;element name="Integrations" type="IntegrationsType" minOccurs="0"/>
 *         &lt;element name="EtcId" type="EtcIdType" minOccurs="0"/>
 *         &lt;element name="Autocal" type="AutocalType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
    "grating",
    "filter",
    "readoutPattern",
    "groups",
    "integrations",
    "etcId",
    "autocal"
})
public class JaxbExposureType {

    // Grating, Filter and Autocal are enums from the shared nirspec package, written as their
    // string form; each is null when its element is absent.
    @XmlElement(name = "Grating")
    @XmlSchemaType(name = "string")
    protected JaxbGratingType grating;
    @XmlElement(name = "Filter")
    @XmlSchemaType(name = "string")
    protected JaxbFilterType filter;
    // ReadoutPattern, Groups, Integrations and EtcId are plain strings. The schema types named in
    // the class comment are not checked by this class, so any text is stored.
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;
    // Autocal is written last, after EtcId, because propOrder puts it there. Reordering propOrder
    // changes the element order in output and can break validation against the schema's sequence.
    @XmlElement(name = "Autocal")
    @XmlSchemaType(name = "string")
    protected JaxbAutocalType autocal;

    /**
     * Gets the value of the grating property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbGratingType }
     *     
     */
    public JaxbGratingType getGrating() {
        // The rules in the class comment, such as Grating and Filter being required for some
        // configurations, are not enforced here, so any getter may return null.
        return grating;
    }

    /**
     * Sets the value of the grating property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbGratingType }
     *     
     */
    public void setGrating(JaxbGratingType value) {
        // Setters store the value as given, and a null value drops that element from the next
        // marshal.
        this.grating = value;
    }

    /**
     * Gets the value of the filter property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbFilterType }
     *     
     */
    public JaxbFilterType getFilter() {
        return filter;
    }

    /**
     * Sets the value of the filter property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbFilterType }
     *     
     */
    public void setFilter(JaxbFilterType value) {
        this.filter = value;
    }

    /**
     * Gets the value of the readoutPattern property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReadoutPattern(String value) {
        this.readoutPattern = value;
    }

    /**
     * Gets the value of the groups property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGroups() {
        // Groups is text that nothing here parses, so callers converting it to a number must
        // handle absent or non-numeric values.
        return groups;
    }

    /**
     * Sets the value of the groups property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGroups(String value) {
        this.groups = value;
    }

    /**
     * Gets the value of the integrations property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIntegrations() {
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIntegrations(String value) {
        this.integrations = value;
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
        // EtcId is stored as text and is not resolved here.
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
     * Gets the value of the autocal property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbAutocalType }
     *     
     */
    public JaxbAutocalType getAutocal() {
        return autocal;
    }

    /**
     * Sets the value of the autocal property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbAutocalType }
     *     
     */
    public void setAutocal(JaxbAutocalType value) {
        this.autocal = value;
    }

}
