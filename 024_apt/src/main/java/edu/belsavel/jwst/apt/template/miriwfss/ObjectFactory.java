package edu.belsavel.jwst.apt.template.miriwfss;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * XmlRegistry marks this as the factory JAXB looks up when a context is created from this package
 * name, and every class it creates becomes known to that context. Each method returns a new
 * instance with all fields null and the exposure sequence list not yet created. There are no
 * element factory methods, so within this package only JaxbMiriWfss, through its XmlRootElement,
 * maps to a document root.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Default constructor
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of JaxbMiriWfss
     */
    public JaxbMiriWfss createJaxbMiriWfss() {
        return new JaxbMiriWfss();
    }

    /**
     * Create an instance of JaxbWfssDitherSpecificationType
     */
    public JaxbWfssDitherSpecificationType createJaxbWfssDitherSpecificationType() {
        return new JaxbWfssDitherSpecificationType();
    }

    /**
     * Create an instance of JaxbExposureSequenceListType
     */
    public JaxbExposureSequenceListType createJaxbExposureSequenceListType() {
        return new JaxbExposureSequenceListType();
    }

    /**
     * Create an instance of JaxbPureParallelExposureType
     */
    public JaxbPureParallelExposureType createJaxbPureParallelExposureType() {
        return new JaxbPureParallelExposureType();
    }

    /**
     * Create an instance of JaxbExposureSequenceType
     */
    public JaxbExposureSequenceType createJaxbExposureSequenceType() {
        return new JaxbExposureSequenceType();
    }

    /**
     * Create an instance of JaxbExposureType
     */
    public JaxbExposureType createJaxbExposureType() {
        return new JaxbExposureType();
    }

    /**
     * Create an instance of JaxbDirectImageExposureType
     */
    public JaxbDirectImageExposureType createJaxbDirectImageExposureType() {
        return new JaxbDirectImageExposureType();
    }

}
