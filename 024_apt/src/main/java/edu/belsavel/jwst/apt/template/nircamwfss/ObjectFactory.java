/*
 * Registry that JAXB uses to discover and instantiate this package's five bound classes when a
 * context is built from the package or from this class. Each method just returns a new, empty
 * instance.
 */
package edu.belsavel.jwst.apt.template.nircamwfss;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public JaxbNircamWfss createJaxbNircamWfss() {
        return new JaxbNircamWfss();
    }

    public JaxbExposureListType createJaxbExposureListType() {
        return new JaxbExposureListType();
    }

    public JaxbExposureSequenceType createJaxbExposureSequenceType() {
        return new JaxbExposureSequenceType();
    }

    public JaxbFiltersType createJaxbFiltersType() {
        return new JaxbFiltersType();
    }

    public JaxbFilterConfigType createJaxbFilterConfigType() {
        return new JaxbFilterConfigType();
    }

}
