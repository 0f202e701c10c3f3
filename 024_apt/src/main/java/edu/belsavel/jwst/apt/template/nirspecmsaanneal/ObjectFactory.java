package edu.belsavel.jwst.apt.template.nirspecmsaanneal;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the
 * edu.belsavel.jwst.apt.template.nirspecmsaanneal package.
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
     * schema derived classes for package: edu.belsavel.jwst.apt.template.nirspecmsaanneal
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbNirspecMSAAnneal }
     *
     */
    public JaxbNirspecMSAAnneal createJaxbNirspecMSAAnneal() {
        // JAXB uses this registry to find the root and exposure types. Each call returns a new
        // instance with null fields and no lists created yet.
        return new JaxbNirspecMSAAnneal();
    }

    /**
     * Create an instance of {@link JaxbNirspecMSAAnnealExposure }
     *
     */
    public JaxbNirspecMSAAnnealExposure createJaxbNirspecMSAAnnealExposure() {
        return new JaxbNirspecMSAAnnealExposure();
    }

}
