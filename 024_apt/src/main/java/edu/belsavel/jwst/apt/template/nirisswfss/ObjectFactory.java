package edu.belsavel.jwst.apt.template.nirisswfss;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the edu.belsavel.jwst.apt.template.nirisswfss package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.jwst.apt.template.nirisswfss
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbNirissWfss }
     * 
     */
    public JaxbNirissWfss createJaxbNirissWfss() {
        // JAXBContext.newInstance with this package name reads this registry, so a new bound class
        // needs a factory method here. Each method returns a fresh object with all fields null,
        // and the list holder builds its list only on first read.
        return new JaxbNirissWfss();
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

    /**
     * Create an instance of {@link JaxbExposureSequenceType }
     * 
     */
    public JaxbExposureSequenceType createJaxbExposureSequenceType() {
        return new JaxbExposureSequenceType();
    }

    /**
     * Create an instance of {@link JaxbDirectImageExposureType }
     * 
     */
    public JaxbDirectImageExposureType createJaxbDirectImageExposureType() {
        // The direct image exposure has its own factory method even though it is also reachable
        // through XmlSeeAlso on its base.
        return new JaxbDirectImageExposureType();
    }

}
