package edu.belsavel.jwst.apt.template.miridark;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the edu.belsavel.jwst.apt.template.miridark package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups.  Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.jwst.apt.template.miridark
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbMiriDark }
     * 
     */
    public JaxbMiriDark createJaxbMiriDark() {
        // XmlRegistry lets a JAXBContext built on this package create MiriDark roots. This method
        // returns an instance with every field null.
        return new JaxbMiriDark();
    }

    /**
     * Create an instance of {@link JaxbFiltersType }
     * 
     */
    public JaxbFiltersType createJaxbFiltersType() {
        // Only this package's JaxbFiltersType and JaxbFilterConfigType are made here, and the
        // miricpc classes of the same names come from that package's factory.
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
