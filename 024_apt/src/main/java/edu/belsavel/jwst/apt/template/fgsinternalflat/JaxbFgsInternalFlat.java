package edu.belsavel.jwst.apt.template.fgsinternalflat;

import edu.belsavel.jwst.apt.instrument.fgs.JaxbDetectorType;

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
 *         &lt;element name="CalibrationType" type="{http://www.belsavel.edu/JWST/APT/Template/FgsInternalFlat}CalibrationTypeType"/>
 *         &lt;element name="PrimaryDithers" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="SubpixelPositions" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
		"calibrationType",
		"primaryDithers",
		"subpixelPositions"
})
@XmlRootElement(name = "FgsInternalFlat")
public class JaxbFgsInternalFlat {

    // Anonymous type bound to the FgsInternalFlat root element. With field access, JAXB reads and
    // writes the annotated fields, not the accessors, in propOrder order.
    @XmlElement(name = "TargetID")
    protected String targetID;
    // Detector and CalibrationType are typed values whose element text comes from their own XML
    // mapping. XmlSchemaType only records them as strings in a generated schema.
    @XmlElement(name = "Detector")
    @XmlSchemaType(name = "string")
    protected JaxbDetectorType detector;
	@XmlElement(name = "CalibrationType")
	@XmlSchemaType(name = "string")
	protected JaxbCalibrationTypeType calibrationType;
	// The dither fields stay as raw text, and nothing here parses them or checks ranges. This
	// template uses SubpixelPositions where the external calibration template uses
	// SubpixelDithers, and each element name must match its schema exactly.
	@XmlElement(name = "PrimaryDithers")
	protected String primaryDithers;
    // A null field is omitted on marshalling rather than written as an empty element.
    @XmlElement(name = "SubpixelPositions")
    protected String subpixelPositions;

    /**
     * Gets the value of the targetID property.
     * 
     * @return possible object is {@link String }
     */
    public String getTargetID() {
        return targetID;
    }

    /**
     * Sets the value of the targetID property.
     * 
     * @param value
     *            allowed object is {@link String }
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
	 * Gets the value of the calibrationType property.
	 * 
	 * @return possible object is
	 *     {@link JaxbCalibrationTypeType }
	 *     
	 */
	public JaxbCalibrationTypeType getCalibrationType() {
		return calibrationType;
	}

	/**
	 * Sets the value of the calibrationType property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link JaxbCalibrationTypeType }
	 *     
	 */
	public void setCalibrationType(JaxbCalibrationTypeType value) {
		this.calibrationType = value;
	}

	/**
	 * Gets the value of the primaryDithers property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getPrimaryDithers() {
		return primaryDithers;
	}

	/**
	 * Sets the value of the primaryDithers property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setPrimaryDithers(String value) {
		this.primaryDithers = value;
	}

    /**
     * Gets the value of the subpixelPositions property.
     * 
     * @return possible object is {@link String }
     */
    public String getSubpixelPositions() {
        return subpixelPositions;
    }

    /**
     * Sets the value of the subpixelPositions property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setSubpixelPositions(String value) {
        this.subpixelPositions = value;
    }

}
