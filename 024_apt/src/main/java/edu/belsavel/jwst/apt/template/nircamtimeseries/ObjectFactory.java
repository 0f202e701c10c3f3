package edu.belsavel.jwst.apt.template.nircamtimeseries;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the edu.belsavel.jwst.apt.template.nircamtimeseries package.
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
@SuppressWarnings("ALL")
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.jwst.apt.template.nircamtimeseries
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbNircamTimeSeries }
     *
     */
    public JaxbNircamTimeSeries createJaxbNircamTimeSeries() {
        // A package-based JAXBContext finds the bound class through this registry. Only the root
        // class is listed, since it has no nested bound types. The constructor leaves all sixteen
        // fields null.
        return new JaxbNircamTimeSeries();
    }

}
