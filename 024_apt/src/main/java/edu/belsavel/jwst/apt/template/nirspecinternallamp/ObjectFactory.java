package edu.belsavel.jwst.apt.template.nirspecinternallamp;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the edu.belsavel.jwst.apt.template.nirspecinternallamp package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.jwst.apt.template.nirspecinternallamp
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbNirspecInternalLamp }
     *
     */
    public JaxbNirspecInternalLamp createJaxbNirspecInternalLamp() {
        // Each call returns a new instance with every field null and every list unset; a list
        // appears on the first call to its getter.
        return new JaxbNirspecInternalLamp();
    }

    /**
     * Create an instance of {@link JaxbExposureListType }
     *
     */
    public JaxbExposureListType createJaxbExposureListType() {
        // The new instance has no list yet; getExposure() creates it empty on its first call.
        return new JaxbExposureListType();
    }

    /**
     * Create an instance of {@link JaxbExposureType }
     *
     */
    public JaxbExposureType createJaxbExposureType() {
        // There is no create method for JaxbLamp, because enum constants are not instantiated.
        return new JaxbExposureType();
    }

}
