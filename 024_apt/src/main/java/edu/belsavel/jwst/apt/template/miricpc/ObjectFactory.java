package edu.belsavel.jwst.apt.template.miricpc;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the edu.belsavel.jwst.apt.template.miricpc package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups.  Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.jwst.apt.template.miricpc
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbMiriCpc }
     * 
     */
    public JaxbMiriCpc createJaxbMiriCpc() {
        // JAXB finds this class through XmlRegistry when a context is built for the package. Each
        // create method only returns a new instance with all fields null.
        return new JaxbMiriCpc();
    }

    /**
     * Create an instance of {@link JaxbFiltersType }
     * 
     */
    public JaxbFiltersType createJaxbFiltersType() {
        // The new holder creates its list on the first getFilterConfig call.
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
