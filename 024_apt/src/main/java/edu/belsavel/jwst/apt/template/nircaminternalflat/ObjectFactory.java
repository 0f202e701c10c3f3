package edu.belsavel.jwst.apt.template.nircaminternalflat;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * edu.belsavel.jwst.apt.template.nircaminternalflat package.
 *
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: edu.belsavel.jwst.apt.template.nircaminternalflat
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbFiltersType }
     *
     * @return JaxbFiltersType
     */
    public JaxbFiltersType createJaxbFiltersType() {
        // Each call returns a new, empty filters holder, never a shared one.
        return new JaxbFiltersType();
    }

    /**
     * Create an instance of {@link JaxbFilterConfigType }
     *
     * @return JaxbFilterConfigType
     */
    public JaxbFilterConfigType createJaxbFilterConfigType() {
        // Each call gives a separate filter configuration, so editing one never changes another.
        return new JaxbFilterConfigType();
    }

    /**
     * Create an instance of {@link JaxbNircamInternalFlat }
     *
     * @return JaxbNircamInternalFlat
     */
    public JaxbNircamInternalFlat createJaxbNircamInternalFlat() {
        // A new root object with every field unset. Nothing is filled in by default.
        return new JaxbNircamInternalFlat();
    }

}
