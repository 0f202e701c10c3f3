package edu.belsavel.jwst.apt.template.nircamimaging;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the edu.belsavel.jwst.apt.template.nircamimaging package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups.  Factory methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.jwst.apt.template.nircamimaging
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbNircamImaging }
     */
    public JaxbNircamImaging createJaxbNircamImaging() {
        // The returned object has filters set to null. Use createJaxbFiltersType and setFilters
        // before adding any FilterConfig entries.
        return new JaxbNircamImaging();
    }

    /**
     * Create an instance of {@link JaxbFiltersType }
     */
    public JaxbFiltersType createJaxbFiltersType() {
        // Its filterConfig list is created lazily on the first getFilterConfig call.
        return new JaxbFiltersType();
    }

    /**
     * Create an instance of {@link JaxbFilterConfigType }
     */
    public JaxbFilterConfigType createJaxbFilterConfigType() {
        // Returns an instance with every field null. If it is marshalled as is, the FilterConfig
        // element has no children.
        return new JaxbFilterConfigType();
    }

}
