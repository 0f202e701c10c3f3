package edu.belsavel.jwst.apt.template.nircamfocus;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the edu.belsavel.jwst.apt.template.nircamfocus package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.jwst.apt.template.nircamfocus
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbNircamFocus }
     * 
     */
    public JaxbNircamFocus createJaxbNircamFocus() {
        // The XmlRegistry lets JAXBContext.newInstance find these classes from the package name.
        // These methods only call no-argument constructors, so every field starts null and lists
        // stay unset until first read.
        return new JaxbNircamFocus();
    }

    /**
     * Create an instance of {@link JaxbLinearActuatorType }
     * 
     */
    public JaxbLinearActuatorType createJaxbLinearActuatorType() {
        return new JaxbLinearActuatorType();
    }

    /**
     * Create an instance of {@link JaxbPositionsType }
     * 
     */
    public JaxbPositionsType createJaxbPositionsType() {
        return new JaxbPositionsType();
    }

}
