/*
 * Registry JAXB uses to locate the three bound classes of the IFU package. Each create method
 * returns a new instance with every field null and no list yet created.
 */
package edu.belsavel.jwst.apt.template.nirspecifuspectroscopy;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public JaxbNirspecIFUSpectroscopy createJaxbNirspecIFUSpectroscopy() {
        return new JaxbNirspecIFUSpectroscopy();
    }

    public JaxbExposuresType createJaxbExposuresType() {
        return new JaxbExposuresType();
    }

    public JaxbExposureType createJaxbExposureType() {
        return new JaxbExposureType();
    }

}
