/*
 * Registry JAXB reads to build the three bound types of this template package; each factory method
 * returns a new, empty instance.
 */
package edu.belsavel.jwst.apt.template.wfsccommissioning;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	/**
	 * JAXB instantiates the registry reflectively, which relies on this public no-argument
	 * constructor.
	 */
	public ObjectFactory() {
	}

	public JaxbFiltersType createJaxbFiltersType() {
		return new JaxbFiltersType();
	}

	public JaxbWfscCommissioning createJaxbWfscCommissioning() {
		return new JaxbWfscCommissioning();
	}

	public JaxbFilterConfigType createJaxbFilterConfigType() {
		return new JaxbFilterConfigType();
	}

}
