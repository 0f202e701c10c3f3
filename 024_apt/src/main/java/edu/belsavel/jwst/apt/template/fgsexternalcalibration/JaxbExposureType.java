package edu.belsavel.jwst.apt.template.fgsexternalcalibration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ExposureType complex type.
 * <p>
 * The fragment below indicates the expected contents of this class after it is
 * instantiated.
 * 
 * <pre>
 * &lt;complexType name="ExposureType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ReadoutPattern" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Groups" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Integrations" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="EtcId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = { "readoutPattern", "groups", "integrations", "etcId" })
public class JaxbExposureType {

	// With field access, JAXB reads and writes these fields directly and bypasses the accessors,
	// so logic added to a getter or setter never runs during marshalling or unmarshalling.
	@XmlElement(name = "ReadoutPattern")
	protected String readoutPattern;
	// Groups and Integrations are kept as text. Nothing here checks that they hold numbers, so
	// parsing and range checks belong to the caller.
	@XmlElement(name = "Groups")
	protected String groups;
	@XmlElement(name = "Integrations")
	protected String integrations;
	// A null field is left out of the output rather than written as an empty element. Renaming any
	// field means renaming it in propOrder too, or the JAXB context fails to build.
	@XmlElement(name = "EtcId")
	protected String etcId;

	/**
	 * Gets the value of the readoutPattern property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getReadoutPattern() {
		return readoutPattern;
	}

	/**
	 * Sets the value of the readoutPattern property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setReadoutPattern(String value) {
		this.readoutPattern = value;
	}

	/**
	 * Gets the value of the groups property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGroups() {
		return groups;
	}

	/**
	 * Sets the value of the groups property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGroups(String value) {
		this.groups = value;
	}

	/**
	 * Gets the value of the integrations property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIntegrations() {
		return integrations;
	}

	/**
	 * Sets the value of the integrations property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIntegrations(String value) {
		this.integrations = value;
	}

	/**
	 * Gets the value of the etcId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEtcId() {
		return etcId;
	}

	/**
	 * Sets the value of the etcId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEtcId(String value) {
		this.etcId = value;
	}

}
