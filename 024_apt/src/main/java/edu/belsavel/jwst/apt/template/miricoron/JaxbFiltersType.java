/*
 * JAXB wrapper for the Filters element of a MIRI coronagraphy template, holding the repeated
 * FilterConfig entries in document order.
 */
package edu.belsavel.jwst.apt.template.miricoron;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FiltersType", propOrder = {
    "filterConfig"
})
public class JaxbFiltersType {

    @XmlElement(name = "FilterConfig")
    protected List<JaxbFilterConfigType> filterConfig;

    // Creates the list lazily and returns the live instance, so adding to it changes what gets
    // marshalled; it never returns null.
    public List<JaxbFilterConfigType> getFilterConfig() {
        if (filterConfig == null) {
            filterConfig = new ArrayList<JaxbFilterConfigType>();
        }
        return this.filterConfig;
    }

}
