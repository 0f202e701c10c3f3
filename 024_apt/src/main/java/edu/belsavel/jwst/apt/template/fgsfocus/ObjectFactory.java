package edu.belsavel.jwst.apt.template.fgsfocus;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * edu.belsavel.jwst.apt.template.fgsfocus package.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: edu.belsavel.jwst.apt.template.fgsfocus
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbRelativePositionListType }
     *
     * @return JaxbRelativePositionListType
     */
    public JaxbRelativePositionListType createJaxbRelativePositionListType() {
        // Every call returns a new, independent instance with all fields unset, so no list object
        // is shared between callers.
        return new JaxbRelativePositionListType();
    }

    /**
     * Create an instance of {@link JaxbFgsFocus }
     *
     * @return JaxbFgsFocus
     */
    public JaxbFgsFocus createJaxbFgsFocus() {
        // Each call gives a new root object. Its fields start out null until a caller or the
        // unmarshaller fills them.
        return new JaxbFgsFocus();
    }

}
