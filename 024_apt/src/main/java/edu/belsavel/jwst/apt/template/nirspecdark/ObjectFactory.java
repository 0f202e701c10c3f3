/*
 * Lets a JAXB context built for this package create the root NirspecDark object and its two nested
 * exposure types; each method returns a fresh, empty instance.
 */
package edu.belsavel.jwst.apt.template.nirspecdark;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
    public ObjectFactory() {
    }

    public JaxbNirspecDark createJaxbNirspecDark() {
        return new JaxbNirspecDark();
    }

    public JaxbExposuresType createJaxbExposuresType() {
        return new JaxbExposuresType();
    }

    public JaxbExposureType createJaxbExposureType() {
        return new JaxbExposureType();
    }
}
