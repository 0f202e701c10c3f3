package edu.belsavel.jwst.apt.template.nirissinternalflat;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the edu.belsavel.jwst.apt.template.nirissinternalflat package.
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.jwst.apt.template.nirissinternalflat
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbNirissInternalFlat }
     * 
     */
    public JaxbNirissInternalFlat createJaxbNirissInternalFlat() {
        // The @XmlRegistry factory registers the root, list and exposure types of this package
        // with a JAXBContext. A new bound type in the package needs a create method here.
        return new JaxbNirissInternalFlat();
    }

    /**
     * Create an instance of {@link JaxbExposureListType }
     * 
     */
    public JaxbExposureListType createJaxbExposureListType() {
        return new JaxbExposureListType();
    }

    /**
     * Create an instance of {@link JaxbExposureType }
     * 
     */
    public JaxbExposureType createJaxbExposureType() {
        return new JaxbExposureType();
    }

}
