package edu.belsavel.jwst.apt.template.fgsfocus;

import edu.belsavel.jwst.apt.instrument.fgs.JaxbDetectorType;
import edu.belsavel.jwst.apt.instrument.fgs.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * <p>The fragment below indicates the expected contents of this class after it is instantiated.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="TargetID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Detector" type="{http://www.belsavel.edu/JWST/APT/Instrument/Fgs}DetectorType"/>
 *         &lt;element name="ReadoutPattern" type="{http://www.belsavel.edu/JWST/APT/Instrument/Fgs}ReadoutPatternType"/>
 *         &lt;element name="Groups" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Integrations" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="EtcId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="UseDefault" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="RelativePositionList" type="{http://www.belsavel.edu/JWST/APT/Template/FgsFocus}RelativePositionListType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"targetID",
		"detector",
		"readoutPattern",
		"groups",
		"integrations",
		"etcId",
		"useDefault",
		"relativePositionList"
})
@XmlRootElement(name = "FgsFocus")
public class JaxbFgsFocus {

    // Anonymous type bound to the FgsFocus root element. propOrder fixes the order of elements in
    // the output, so a renamed field must also be renamed there, or the JAXB context fails to
    // build.
    @XmlElement(name = "TargetID")
	protected String targetID;
	// Detector and ReadoutPattern are typed values here, while the external calibration exposures
	// keep the readout pattern as a plain string. Their element text comes from the types' own XML
	// mapping, and XmlSchemaType only marks them as strings in a generated schema.
	@XmlElement(name = "Detector")
	@XmlSchemaType(name = "string")
	protected JaxbDetectorType detector;
	@XmlElement(name = "ReadoutPattern")
	@XmlSchemaType(name = "string")
	protected JaxbReadoutPatternType readoutPattern;
    // Groups, Integrations and EtcId are text, and this class does no numeric check on them.
    @XmlElement(name = "Groups")
    protected String groups;
    // Any field left null is omitted on marshalling rather than written as an empty element.
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;
	// UseDefault is text, not a boolean. Whatever literal the document holds is passed through
	// unchanged.
	@XmlElement(name = "UseDefault")
	protected String useDefault;
	// This field is not created on demand. getRelativePositionList returns null until it is set or
	// unmarshalled, so check it before calling getRelativePosition.
	@XmlElement(name = "RelativePositionList")
	protected JaxbRelativePositionListType relativePositionList;

    /**
     * Gets the value of the targetID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetID() {
        return targetID;
    }

    /**
     * Sets the value of the targetID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetID(String value) {
        this.targetID = value;
    }

	/**
	 * Gets the value of the detector property.
	 * 
	 * @return possible object is
	 *     {@link JaxbDetectorType }
	 *     
	 */
	public JaxbDetectorType getDetector() {
		return detector;
	}

	/**
	 * Sets the value of the detector property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link JaxbDetectorType }
	 *     
	 */
	public void setDetector(JaxbDetectorType value) {
		this.detector = value;
	}

	/**
	 * Gets the value of the readoutPattern property.
	 * 
	 * @return possible object is
	 *     {@link JaxbReadoutPatternType }
	 *     
	 */
	public JaxbReadoutPatternType getReadoutPattern() {
		return readoutPattern;
	}

	/**
	 * Sets the value of the readoutPattern property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link JaxbReadoutPatternType }
	 *     
	 */
	public void setReadoutPattern(JaxbReadoutPatternType value) {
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
	 * Gets the value of the useDefault property.
	 * 
	 * @return possible object is
	 *     {@link String }
	 *     
	 */
	public String getUseDefault() {
		return useDefault;
	}

	/**
	 * Sets the value of the useDefault property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setUseDefault(String value) {
		this.useDefault = value;
	}

	/**
	 * Gets the value of the relativePositionList property.
	 * 
	 * @return possible object is
	 *     {@link JaxbRelativePositionListType }
	 *     
	 */
	public JaxbRelativePositionListType getRelativePositionList() {
		return relativePositionList;
	}

	/**
	 * Sets the value of the relativePositionList property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link JaxbRelativePositionListType }
	 *     
	 */
	public void setRelativePositionList(JaxbRelativePositionListType value) {
		this.relativePositionList = value;
	}

}
