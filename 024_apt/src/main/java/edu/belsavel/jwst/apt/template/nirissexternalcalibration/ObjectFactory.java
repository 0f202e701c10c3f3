/*
 * Registered with JAXB as this package's factory. It offers one creation method for the root
 * calibration class and one for each of its two nested exposure types, and each returns a fresh,
 * empty object.
 */
package edu.belsavel.jwst.apt.template.nirissexternalcalibration;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public JaxbNirissExternalCalibration createJaxbNirissExternalCalibration() {
        return new JaxbNirissExternalCalibration();
    }

    public JaxbExposureListType createJaxbExposureListType() {
        return new JaxbExposureListType();
    }

    public JaxbExposureType createJaxbExposureType() {
        return new JaxbExposureType();
    }

}
