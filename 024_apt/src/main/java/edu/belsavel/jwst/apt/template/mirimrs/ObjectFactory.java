/*
 * Gives JAXB a registry with factory methods for the five MiriMRS binding types, from the root
 * element down to the dither and exposure items.
 */
package edu.belsavel.jwst.apt.template.mirimrs;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * Returns a new root whose dithers and exposure list stay null until they are set.
     */
    public JaxbMiriMRS createJaxbMiriMRS() {
        return new JaxbMiriMRS();
    }

    public JaxbMrsDithersType createJaxbMrsDithersType() {
        return new JaxbMrsDithersType();
    }

    public JaxbExposureListType createJaxbExposureListType() {
        return new JaxbExposureListType();
    }

    public JaxbExposureType createJaxbExposureType() {
        return new JaxbExposureType();
    }

    public JaxbMrsDitherSpecificationType createJaxbMrsDitherSpecificationType() {
        return new JaxbMrsDitherSpecificationType();
    }

}
