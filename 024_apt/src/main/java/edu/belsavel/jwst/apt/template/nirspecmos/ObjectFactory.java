package edu.belsavel.jwst.apt.template.nirspecmos;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * in the edu.belsavel.jwst.apt.template.nirspecmos package.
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
public class ObjectFactory
{


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.jwst.apt.template.nirspecmos
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbNirspecMOS }
     *
     */
    public JaxbNirspecMOS createJaxbNirspecMOS() {
        // @XmlRegistry lets a JAXBContext built on this package find the bound classes through
        // these factory methods. A new top-level type needs a method here.
        return new JaxbNirspecMOS();
    }

    /**
     * Create an instance of {@link JaxbExposuresType }
     *
     */
    public JaxbExposuresType createJaxbExposuresType() {
        // Each call returns a new instance with every field null and no lists created yet.
        return new JaxbExposuresType();
    }

    /**
     * Create an instance of {@link JaxbConfigurationPointingsType }
     *
     */
    public JaxbConfigurationPointingsType createJaxbConfigurationPointingsType() {
        return new JaxbConfigurationPointingsType();
    }

    /**
     * Create an instance of {@link JaxbExposureType }
     *
     */
    public JaxbExposureType createJaxbExposureType() {
        return new JaxbExposureType();
    }

    /**
     * Create an instance of {@link JaxbConfigurationPointingType }
     *
     */
    public JaxbConfigurationPointingType createJaxbConfigurationPointingType() {
        return new JaxbConfigurationPointingType();
    }

}
