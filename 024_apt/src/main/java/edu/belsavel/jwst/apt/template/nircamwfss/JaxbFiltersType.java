/*
 * JAXB binding for a FiltersType element that wraps repeated FilterConfig children. Each child is
 * bound to a JaxbFilterConfigType in document order.
 */
package edu.belsavel.jwst.apt.template.nircamwfss;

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

    // Lazily creates the list so this never returns null. Callers change the returned list to add
    // or remove configurations.
    public List<JaxbFilterConfigType> getFilterConfig() {
        if (filterConfig == null) {
            filterConfig = new ArrayList<JaxbFilterConfigType>();
        }
        return this.filterConfig;
    }

}
