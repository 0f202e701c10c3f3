/*
 * Gives JAXB a registry that creates empty MiriMimf root objects.
 */
package edu.belsavel.jwst.apt.template.mirimimf;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public JaxbMiriMimf createJaxbMiriMimf() {
        return new JaxbMiriMimf();
    }

}
