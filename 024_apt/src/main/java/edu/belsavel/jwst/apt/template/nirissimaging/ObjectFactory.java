package edu.belsavel.jwst.apt.template.nirissimaging;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * edu.belsavel.jwst.apt.template.nirissimaging package.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: edu.belsavel.jwst.apt.
     * template.nirissimaging
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbNirissImaging }
     */
    public JaxbNirissImaging createJaxbNirissImaging() {
        // These create methods back the @XmlRegistry for this package, so a JAXBContext built on
        // the package can make the root type and the nested types.
        return new JaxbNirissImaging();
    }

    /**
     * Create an instance of {@link JaxbExposureListType }
     */
    public JaxbExposureListType createJaxbExposureListType() {
        return new JaxbExposureListType();
    }

    /**
     * Create an instance of {@link JaxbExposureType }
     */
    public JaxbExposureType createJaxbExposureType() {
        return new JaxbExposureType();
    }

}
