package edu.belsavel.jwst.apt.template.fgsexternalcalibration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ExposuresType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="ExposuresType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Exposure" type="{http://www.belsavel.edu/JWST/APT/Template/FgsExternalCalibration}ExposureType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposuresType", propOrder = { "exposure" })
public class JaxbExposuresType {

	// There is no setter. The list is filled in place, both by callers through getExposure and by
	// JAXB when it reads a document.
	@XmlElement(name = "Exposure")
	protected List<JaxbExposureType> exposure;

	/**
	 * Gets the value of the exposure property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the exposure property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getExposure().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link JaxbExposureType }
	 * 
	 * 
	 */
	public List<JaxbExposureType> getExposure() {
		// Created on first access so callers never see null. An empty list writes no Exposure
		// elements at all.
		if (exposure == null) {
			exposure = new ArrayList<JaxbExposureType>();
		}
		// The same list instance is returned on every call, so edits made through it change what
		// is marshalled.
		return this.exposure;
	}

}
