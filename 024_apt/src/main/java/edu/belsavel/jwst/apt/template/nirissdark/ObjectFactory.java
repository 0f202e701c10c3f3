/*
 * Registered with JAXB as this package's factory. It has one method per bound class, and each
 * returns a new, empty instance.
 */
package edu.belsavel.jwst.apt.template.nirissdark;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public JaxbNirissDark createJaxbNirissDark() {
        return new JaxbNirissDark();
    }

    public JaxbExposureListType createJaxbExposureListType() {
        return new JaxbExposureListType();
    }

    public JaxbExposureType createJaxbExposureType() {
        return new JaxbExposureType();
    }

}
