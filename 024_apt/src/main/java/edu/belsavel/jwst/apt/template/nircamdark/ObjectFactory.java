package edu.belsavel.jwst.apt.template.nircamdark;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * A JAXBContext for this package can be built from this registry, which JAXB creates through this
 * public no-argument constructor. The create methods only return new, unfilled objects.
 */
@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    /**
     * Create a new JaxbExposuresType object that can be set to an object of type JaxbExposuresType.
     *
     */
    public JaxbExposuresType createJaxbExposuresType() {
        return new JaxbExposuresType();
    }

    /**
     * Create a new JaxbExposureConfigType object that can be set to an object of type JaxbExposureConfigType.
     *
     */
    public JaxbExposureConfigType createJaxbExposureConfigType() {
        return new JaxbExposureConfigType();
    }

    /**
     * Create a new JaxbNircamDark object that can be set to an object of type JaxbNircamDark.
     *
     */
    public JaxbNircamDark createJaxbNircamDark() {
        return new JaxbNircamDark();
    }

}
