package edu.belsavel.jwst.apt.template.nirissfocus;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * edu.belsavel.jwst.apt.template.nirissfocus package.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: edu.belsavel.jwst.apt.
     * template.nirissfocus
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbNirissFocus }
     */
    public JaxbNirissFocus createJaxbNirissFocus() {
        // This @XmlRegistry factory registers the package's bound types with a JAXBContext built
        // from the package. A new bound type needs its own create method here.
        return new JaxbNirissFocus();
    }

    /**
     * Create an instance of {@link JaxbExposureType }
     */
    public JaxbExposureType createJaxbExposureType() {
        return new JaxbExposureType();
    }

    /**
     * Create an instance of {@link JaxbRelativePositionListType }
     */
    public JaxbRelativePositionListType createJaxbRelativePositionListType() {
        return new JaxbRelativePositionListType();
    }

}
