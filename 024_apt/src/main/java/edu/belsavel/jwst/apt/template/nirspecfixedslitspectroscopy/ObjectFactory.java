/*
 * Registry JAXB uses to create the fixed-slit spectroscopy classes; each method returns a new,
 * empty instance.
 */
package edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * Fields start null; getConfiguration builds its list lazily.
     */
    public JaxbNirspecFixedSlitSpectroscopy createJaxbNirspecFixedSlitSpectroscopy() {
        return new JaxbNirspecFixedSlitSpectroscopy();
    }

    public JaxbExposuresType createJaxbExposuresType() {
        return new JaxbExposuresType();
    }

    public JaxbExposureType createJaxbExposureType() {
        return new JaxbExposureType();
    }

}
