/*
 * Registry that JAXB uses to create MiriCoron, its Filters wrapper and its FilterConfig entries,
 * with one no-argument factory method for each class.
 */
package edu.belsavel.jwst.apt.template.miricoron;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public JaxbMiriCoron createJaxbMiriCoron() {
        return new JaxbMiriCoron();
    }

    public JaxbFiltersType createJaxbFiltersType() {
        return new JaxbFiltersType();
    }

    public JaxbFilterConfigType createJaxbFilterConfigType() {
        return new JaxbFilterConfigType();
    }

}
