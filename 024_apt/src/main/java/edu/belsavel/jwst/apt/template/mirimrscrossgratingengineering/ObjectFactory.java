/*
 * Registry that JAXB uses to create the package's three bound types; each method returns a new,
 * empty instance.
 */
package edu.belsavel.jwst.apt.template.mirimrscrossgratingengineering;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public JaxbMiriMRSCrossGratingEngineering createJaxbMiriMRSCrossGratingEngineering() {
		return new JaxbMiriMRSCrossGratingEngineering();
	}

	public JaxbExposureListType createJaxbExposureListType() {
		return new JaxbExposureListType();
	}

	public JaxbExposureType createJaxbExposureType() {
		return new JaxbExposureType();
	}

}
