package edu.belsavel.jwst.apt.template.fgsexternalcalibration;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * edu.belsavel.jwst.apt.template.fgsexternalcalibration package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * edu.belsavel.jwst.apt.template.fgsexternalcalibration
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link JaxbFgsExternalCalibration }
	 * 
	 */
	public JaxbFgsExternalCalibration createJaxbFgsExternalCalibration() {
		// JAXB finds this XmlRegistry class when a context is built from the package name. Each
		// factory returns a new object whose fields are all null, with no defaults filled in.
		return new JaxbFgsExternalCalibration();
	}

	/**
	 * Create an instance of {@link JaxbExposuresType }
	 * 
	 */
	public JaxbExposuresType createJaxbExposuresType() {
		// The list inside starts null and is created on the first call to getExposure.
		return new JaxbExposuresType();
	}

	/**
	 * Create an instance of {@link JaxbExposureType }
	 * 
	 */
	public JaxbExposureType createJaxbExposureType() {
		return new JaxbExposureType();
	}

}
