/*
 * Binds the ExposureListType XML type to a list of repeated Exposure elements; JAXB fills the
 * field directly, and callers use the single getter.
 */
package edu.belsavel.jwst.apt.template.mirimrscrossgratingengineering;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureListType", propOrder = { "exposure" })
public class JaxbExposureListType {

	@XmlElement(name = "Exposure")
	protected List<JaxbExposureType> exposure;

	public List<JaxbExposureType> getExposure() {
		// Created on first access, so the getter never returns null; the returned list is live,
		// and additions change this object.
		if (exposure == null) {
			exposure = new ArrayList<JaxbExposureType>();
		}
		return this.exposure;
	}

}
