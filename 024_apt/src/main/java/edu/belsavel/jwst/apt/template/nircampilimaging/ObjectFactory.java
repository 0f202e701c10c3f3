package edu.belsavel.jwst.apt.template.nircampilimaging;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the edu.belsavel.jwst.apt.template.nircampilimaging package.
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.jwst.apt.template.nircampilimaging
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbNircamPilImaging }
     *
     */
    public JaxbNircamPilImaging createJaxbNircamPilImaging() {
        // The @XmlRegistry class is how a package-based JAXBContext finds the bound classes. Each
        // factory method only calls the no-argument constructor, so every field of the result
        // starts null.
        return new JaxbNircamPilImaging();
    }

    /**
     * Create an instance of {@link JaxbFiltersType }
     *
     */
    public JaxbFiltersType createJaxbFiltersType() {
        // The returned object's filter list stays null until getFilterConfig is first called.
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
