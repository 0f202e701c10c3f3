package edu.belsavel.jwst.apt.template.wfsccoarsephasing;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the edu.belsavel.jwst.apt.template.wfsccoarsephasing package.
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.jwst.apt.template.wfsccoarsephasing
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbWfscCoarsePhasing }
     *
     */
    public JaxbWfscCoarsePhasing createJaxbWfscCoarsePhasing() {
        // Returns a new object with every field null. The factory keeps no state, so one instance
        // can serve any number of calls.
        return new JaxbWfscCoarsePhasing();
    }

    /**
     * Create an instance of {@link JaxbCoarsePhasingExpType }
     *
     */
    public JaxbCoarsePhasingExpType createJaxbCoarsePhasingExpType() {
        // The new exposure block is not attached to any parent until it is passed to one of the
        // parameter setters.
        return new JaxbCoarsePhasingExpType();
    }

}
