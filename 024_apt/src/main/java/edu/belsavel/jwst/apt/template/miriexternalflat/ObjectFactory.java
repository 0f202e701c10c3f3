package edu.belsavel.jwst.apt.template.miriexternalflat;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the edu.belsavel.jwst.apt.template.miriexternalflat package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation
 * of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {
    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.jwst.apt.template.miriexternalflat
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbMiriExternalFlat }
     *
     */
    public JaxbMiriExternalFlat createJaxbMiriExternalFlat() {
        // JAXB finds this @XmlRegistry class when a context is built from the package name. Each
        // method returns a fresh object with every field null.
        return new JaxbMiriExternalFlat();
    }

    /**
     * Create an instance of {@link JaxbFlatDitherSpecificationType }
     *
     */
    public JaxbFlatDitherSpecificationType createJaxbFlatDitherSpecificationType() {
        return new JaxbFlatDitherSpecificationType();
    }

    /**
     * Create an instance of {@link JaxbExposureListType }
     *
     */
    public JaxbExposureListType createJaxbExposureListType() {
        // The returned wrapper holds no list until getExposure is first called.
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
