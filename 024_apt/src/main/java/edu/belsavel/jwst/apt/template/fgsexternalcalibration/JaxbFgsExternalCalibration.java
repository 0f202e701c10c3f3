package edu.belsavel.jwst.apt.template.fgsexternalcalibration;

import edu.belsavel.jwst.apt.instrument.fgs.JaxbDetectorType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * <p>
 * The fragment below indicates the expected contents of this class after it is
 * instantiated.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="PointingType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="TargetType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="PrimaryDithers" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="SubpixelDithers" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Detector" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Exposures" type="{http://www.belsavel.edu/JWST/APT/Template/FgsExternalCalibration}ExposuresType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "pointingType", "targetType", "primaryDithers", "subpixelDithers", "detector",
		"exposures" })
@XmlRootElement(name = "FgsExternalCalibration")
public class JaxbFgsExternalCalibration {

	// The empty type name makes this an anonymous type bound only to the FgsExternalCalibration
	// root element, so it can be marshalled directly without a JAXBElement wrapper. Field access
	// means these fields, not the accessors, are what JAXB reads and writes.
	@XmlElement(name = "PointingType")
	protected String pointingType;
	@XmlElement(name = "TargetType")
	protected String targetType;
	// The dither values stay as raw text, and this class does no parsing or range checks.
	@XmlElement(name = "PrimaryDithers")
	protected String primaryDithers;
	@XmlElement(name = "SubpixelDithers")
	protected String subpixelDithers;
	// The element text is produced by JaxbDetectorType's own XML mapping. XmlSchemaType only
	// records the element as a string in a generated schema.
	@XmlElement(name = "Detector")
	@XmlSchemaType(name = "string")
	protected JaxbDetectorType detector;
	// Unlike the exposure list, this field is not created on demand. getExposures returns null
	// until it is set or read from a document, so callers must check it before calling
	// getExposure.
	@XmlElement(name = "Exposures")
	protected JaxbExposuresType exposures;

	/**
	 * Gets the value of the pointingType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPointingType() {
		return pointingType;
	}

	/**
	 * Sets the value of the pointingType property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPointingType(String value) {
		this.pointingType = value;
	}

	/**
	 * Gets the value of the targetType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTargetType() {
		return targetType;
	}

	/**
	 * Sets the value of the targetType property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTargetType(String value) {
		this.targetType = value;
	}

	/**
	 * Gets the value of the primaryDithers property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPrimaryDithers() {
		return primaryDithers;
	}

	/**
	 * Sets the value of the primaryDithers property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPrimaryDithers(String value) {
		this.primaryDithers = value;
	}

	/**
	 * Gets the value of the subpixelDithers property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSubpixelDithers() {
		return subpixelDithers;
	}

	/**
	 * Sets the value of the subpixelDithers property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSubpixelDithers(String value) {
		this.subpixelDithers = value;
	}

	/**
	 * Gets the value of the detector property.
	 * 
	 * @return possible object is {@link JaxbDetectorType }
	 * 
	 */
	public JaxbDetectorType getDetector() {
		return detector;
	}

	/**
	 * Sets the value of the detector property.
	 * 
	 * @param value
	 *            allowed object is {@link JaxbDetectorType }
	 * 
	 */
	public void setDetector(JaxbDetectorType value) {
		this.detector = value;
	}

	/**
	 * Gets the value of the exposures property.
	 * 
	 * @return possible object is {@link JaxbExposuresType }
	 * 
	 */
	public JaxbExposuresType getExposures() {
		return exposures;
	}

	/**
	 * Sets the value of the exposures property.
	 * 
	 * @param value
	 *            allowed object is {@link JaxbExposuresType }
	 * 
	 */
	public void setExposures(JaxbExposuresType value) {
		this.exposures = value;
	}

}
