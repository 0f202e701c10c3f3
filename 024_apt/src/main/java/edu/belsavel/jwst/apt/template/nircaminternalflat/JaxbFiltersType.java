package edu.belsavel.jwst.apt.template.nircaminternalflat;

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
@SuppressWarnings("ALL")
public class JaxbFiltersType {

    // During unmarshalling JAXB fills this field directly, one entry per FilterConfig element, in
    // document order.
    @XmlElement(name = "FilterConfig")
    protected List<JaxbFilterConfigType> filterConfig;


    /**
     * Gets the value of the filterConfig property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the filterConfig property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFilterConfig().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbFilterConfigType }
     *
     *
     */
    public List<JaxbFilterConfigType> getFilterConfig() {
        // Created on first call, so callers never get null. An empty list writes no FilterConfig
        // elements, the same as leaving the field null.
        if (filterConfig == null) {
            filterConfig = new ArrayList<JaxbFilterConfigType>();
        }
        return this.filterConfig;
    }

}
