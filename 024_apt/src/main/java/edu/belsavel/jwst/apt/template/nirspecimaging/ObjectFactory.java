package edu.belsavel.jwst.apt.template.nirspecimaging;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * 
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the edu.belsavel.jwst.apt.template.nirspecimaging package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.jwst.apt.template.nirspecimaging
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbNirspecImaging }
     * 
     */
    public JaxbNirspecImaging createJaxbNirspecImaging() {
        // A JAXB context built from this package finds its bound classes through this registry.
        return new JaxbNirspecImaging();
    }

    /**
     * Create an instance of {@link JaxbExposureType }
     * 
     */
    public JaxbExposureType createJaxbExposureType() {
        // This is this package's JaxbExposureType. Same-named classes in other template packages
        // are different types and are not interchangeable.
        return new JaxbExposureType();
    }

    /**
     * Create an instance of {@link JaxbExposuresType }
     * 
     */
    public JaxbExposuresType createJaxbExposuresType() {
        // Each call returns a new object with no state shared between calls.
        return new JaxbExposuresType();
    }

}
