package edu.belsavel.jwst.apt.template.nirisssoss;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the edu.belsavel.jwst.apt.template.nirisssoss package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.jwst.apt.template.nirisssoss
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbNirissSoss }
     * 
     */
    public JaxbNirissSoss createJaxbNirissSoss() {
        // JAXBContext.newInstance with this package name looks up this registry class, so each
        // bound type needs a factory method here. Each call returns a new instance with every
        // field null.
        return new JaxbNirissSoss();
    }

    /**
     * Create an instance of {@link JaxbExposureType }
     * 
     */
    public JaxbExposureType createJaxbExposureType() {
        return new JaxbExposureType();
    }

}
