package edu.belsavel.jwst.apt.template.mirimrscrossgratingengineering;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the root element of the template document. The empty type name makes it an anonymous
 * schema type. ExposureList is written before LampUse.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "exposureList", "lampUse" })
@XmlRootElement(name = "MiriMRSCrossGratingEngineering")
public class JaxbMiriMRSCrossGratingEngineering {

	@XmlElement(name = "ExposureList")
	protected JaxbExposureListType exposureList;
	@XmlElement(name = "LampUse")
	protected String lampUse;

	/**
	 * Gets the value of the exposureList property.
	 * 
	 * @return possible object is {@link JaxbExposureListType }
	 * 
	 */
	public JaxbExposureListType getExposureList() {
		// Returns null when ExposureList was absent. Unlike the exposure list inside it, nothing
		// is created lazily here.
		return exposureList;
	}

	/**
	 * Sets the value of the exposureList property.
	 * 
	 * @param value
	 *            allowed object is {@link JaxbExposureListType }
	 * 
	 */
	public void setExposureList(JaxbExposureListType value) {
		this.exposureList = value;
	}

	/**
	 * Gets the value of the lampUse property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLampUse() {
		return lampUse;
	}

	/**
	 * Sets the value of the lampUse property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLampUse(String value) {
		this.lampUse = value;
	}

}
