package edu.belsavel.jwst.apt.template.nircamimaging;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FiltersType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FiltersType", propOrder = {
        "filterConfig"
})
public class JaxbFiltersType {

    @XmlElement(name = "FilterConfig")
    protected List<JaxbFilterConfigType> filterConfig;

    /**
     * Gets the value of the filterConfig property.
     * <p>
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the filterConfig property.
     * <p>
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getFilterConfig().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link JaxbFilterConfigType }
     */
    public List<JaxbFilterConfigType> getFilterConfig() {
        // The list is created on first access, so this getter never returns null. It returns the
        // live list, which is why there is no setter. An unread null list and an empty list both
        // marshal with no FilterConfig elements.
        if (filterConfig == null) {
            filterConfig = new ArrayList<>();
        }
        return this.filterConfig;
    }

}
