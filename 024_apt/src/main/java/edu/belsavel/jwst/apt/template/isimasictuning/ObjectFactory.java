package edu.belsavel.jwst.apt.template.isimasictuning;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * edu.belsavel.jwst.apt.template.isimasictuning package.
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
	 * edu.belsavel.jwst.apt.template.isimasictuning
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link JaxbIsimAsicTuning }
	 * 
	 */
	public JaxbIsimAsicTuning createJaxbIsimAsicTuning() {
		// This package has a single bound class, so this is the only factory. The returned object
		// has every field null. A class added to the package needs its own method here.
		return new JaxbIsimAsicTuning();
	}

}
