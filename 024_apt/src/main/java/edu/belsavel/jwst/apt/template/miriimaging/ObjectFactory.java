package edu.belsavel.jwst.apt.template.miriimaging;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB looks up this registry when a context is built from the package name; the classes reachable
 * from its methods are the ones bound.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.jwst.apt.template.miriimaging
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbMiriImaging }
     *
     */
    public JaxbMiriImaging createJaxbMiriImaging() {
        // Each call returns a new instance with every property null and no list created yet.
        return new JaxbMiriImaging();
    }

    /**
     * Create an instance of {@link JaxbDithersType }
     *
     */
    public JaxbDithersType createJaxbDithersType() {
        return new JaxbDithersType();
    }

    /**
     * Create an instance of {@link JaxbFiltersType }
     *
     */
    public JaxbFiltersType createJaxbFiltersType() {
        return new JaxbFiltersType();
    }

    /**
     * Create an instance of {@link JaxbFilterConfigType }
     *
     */
    public JaxbFilterConfigType createJaxbFilterConfigType() {
        return new JaxbFilterConfigType();
    }

    /**
     * Create an instance of {@link JaxbDitherSpecificationType }
     *
     */
    public JaxbDitherSpecificationType createJaxbDitherSpecificationType() {
        return new JaxbDitherSpecificationType();
    }

}
