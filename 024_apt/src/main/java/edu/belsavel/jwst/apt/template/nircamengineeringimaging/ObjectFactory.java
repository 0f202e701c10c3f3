package edu.belsavel.jwst.apt.template.nircamengineeringimaging;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the edu.belsavel.jwst.apt.template.nircamengineeringimaging package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups.  Factory methods for each of these are provided in this class.
 *
 */

@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.jwst.apt.template.nircamengineeringimaging
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbNircamEngineeringImaging }
     *
     */
    public JaxbNircamEngineeringImaging createJaxbNircamEngineeringImaging() {
        // JAXB finds this class through @XmlRegistry when a context is built from this package.
        // Each method returns a new object with every field null.
        return new JaxbNircamEngineeringImaging();
    }

    /**
     * Create an instance of {@link JaxbFiltersType }
     *
     */
    public JaxbFiltersType createJaxbFiltersType() {
        // The filterConfig list inside stays null until getFilterConfig is first called.
        return new JaxbFiltersType();
    }

    /**
     * Create an instance of {@link JaxbFilterConfigType }
     *
     */
    public JaxbFilterConfigType createJaxbFilterConfigType() {
        return new JaxbFilterConfigType();
    }

}
