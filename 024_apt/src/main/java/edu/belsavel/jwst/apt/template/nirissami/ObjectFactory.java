/*
 * Registry that JAXB uses to find and create the three classes it names. Each factory method
 * returns a new, empty instance.
 */
package edu.belsavel.jwst.apt.template.nirissami;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public JaxbNirissAmi createJaxbNirissAmi() {
        return new JaxbNirissAmi();
    }

    public JaxbExposureListType createJaxbExposureListType() {
        return new JaxbExposureListType();
    }

    public JaxbExposureType createJaxbExposureType() {
        return new JaxbExposureType();
    }

}
