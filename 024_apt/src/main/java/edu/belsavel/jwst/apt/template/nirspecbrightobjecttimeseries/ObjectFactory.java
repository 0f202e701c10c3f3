/*
 * Lets a JAXB context built from this package create empty JaxbNirspecBrightObjectTimeSeries
 * instances, with all fields null.
 */
package edu.belsavel.jwst.apt.template.nirspecbrightobjecttimeseries;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
    public ObjectFactory() {
    }

    public JaxbNirspecBrightObjectTimeSeries createJaxbNirspecBrightObjectTimeSeries() {
        return new JaxbNirspecBrightObjectTimeSeries();
    }
}
