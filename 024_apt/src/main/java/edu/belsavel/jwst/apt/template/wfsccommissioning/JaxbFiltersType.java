package edu.belsavel.jwst.apt.template.wfsccommissioning;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FiltersType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FiltersType", propOrder = {
    "filterConfig"
})
public class JaxbFiltersType {

    // Each list item becomes one FilterConfig element, in list order.
    @XmlElement(name = "FilterConfig")
    protected List<JaxbFilterConfigType> filterConfig;

    /**
     * Gets the value of the filterConfig property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the filterConfig property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getFilterConfig().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbFilterConfigType }
     *
     *
     */
    public List<JaxbFilterConfigType> getFilterConfig() {
        // The list is created on first access, so this never returns null. The caller gets the
        // live field, and what is in it is what gets marshalled. An empty list produces no
        // FilterConfig elements.
        if (filterConfig == null) {
            filterConfig = new ArrayList<JaxbFilterConfigType>();
        }
        return this.filterConfig;
    }

}
