/*
 * JAXB registry for the focus template classes; each method returns a new instance with unset
 * fields.
 */
package edu.belsavel.jwst.apt.template.nirspecfocus;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public JaxbNirspecFocus createJaxbNirspecFocus() {
        return new JaxbNirspecFocus();
    }

    public JaxbRelativePositions createJaxbRelativePositions() {
        return new JaxbRelativePositions();
    }

}
