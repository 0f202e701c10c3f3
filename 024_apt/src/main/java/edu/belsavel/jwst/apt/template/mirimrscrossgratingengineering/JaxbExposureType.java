package edu.belsavel.jwst.apt.template.mirimrscrossgratingengineering;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB reads and writes the fields directly, so logic added to the getters or setters will not run
 * during marshalling or unmarshalling. propOrder fixes the order of the child elements on output,
 * and every mapped field must appear in it. A field that is missing from propOrder makes JAXB
 * reject the class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = { "isLampOn", "exposureNumber", "exposures", "integrationsLong",
		"integrationsShort", "groupsShort", "groupsLong", "etcId" })
public class JaxbExposureType {

	// This is a Boolean wrapper so that an absent IsLampOn element stays null instead of
	// defaulting to false.
	@XmlElement(name = "IsLampOn")
	protected Boolean isLampOn;
	// Counts and identifiers are kept as raw text. Nothing here parses them as numbers or checks
	// their range, so any string the XML holds passes through.
	@XmlElement(name = "ExposureNumber")
	protected String exposureNumber;
	@XmlElement(name = "Exposures")
	protected String exposures;
	@XmlElement(name = "IntegrationsLong")
	protected String integrationsLong;
	@XmlElement(name = "IntegrationsShort")
	protected String integrationsShort;
	@XmlElement(name = "GroupsShort")
	protected String groupsShort;
	@XmlElement(name = "GroupsLong")
	protected String groupsLong;
	@XmlElement(name = "EtcId")
	protected String etcId;

	/**
	 * Gets the value of the isLampOn property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isIsLampOn() {
		// Returns null when the element was absent. Unboxing this result directly to boolean
		// throws a NullPointerException.
		return isLampOn;
	}

	/**
	 * Sets the value of the isLampOn property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setIsLampOn(Boolean value) {
		this.isLampOn = value;
	}

	/**
	 * Gets the value of the exposureNumber property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getExposureNumber() {
		return exposureNumber;
	}

	/**
	 * Sets the value of the exposureNumber property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setExposureNumber(String value) {
		this.exposureNumber = value;
	}

	/**
	 * Gets the value of the exposures property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getExposures() {
		return exposures;
	}

	/**
	 * Sets the value of the exposures property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setExposures(String value) {
		this.exposures = value;
	}

	/**
	 * Gets the value of the integrationsLong property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIntegrationsLong() {
		return integrationsLong;
	}

	/**
	 * Sets the value of the integrationsLong property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIntegrationsLong(String value) {
		this.integrationsLong = value;
	}

	/**
	 * Gets the value of the integrationsShort property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIntegrationsShort() {
		return integrationsShort;
	}

	/**
	 * Sets the value of the integrationsShort property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIntegrationsShort(String value) {
		this.integrationsShort = value;
	}

	/**
	 * Gets the value of the groupsShort property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGroupsShort() {
		return groupsShort;
	}

	/**
	 * Sets the value of the groupsShort property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGroupsShort(String value) {
		this.groupsShort = value;
	}

	/**
	 * Gets the value of the groupsLong property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGroupsLong() {
		return groupsLong;
	}

	/**
	 * Sets the value of the groupsLong property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGroupsLong(String value) {
		this.groupsLong = value;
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
