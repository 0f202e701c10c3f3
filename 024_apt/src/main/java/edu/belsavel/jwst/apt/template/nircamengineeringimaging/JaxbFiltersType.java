package edu.belsavel.jwst.apt.template.nircamengineeringimaging;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FiltersType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="FiltersType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="FilterConfig" type="FilterConfigType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FiltersType", propOrder = {
        "filterConfig"
})
public class JaxbFiltersType {

    // Holds every FilterConfig element in document order, with no limit on the count. The same
    // order is kept when the list is written back.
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
     * <p>Objects of the following type(s) are allowed in the list
     * {@link JaxbFilterConfigType }
     *
     *
     */
    public List<JaxbFilterConfigType> getFilterConfig() {
        // Creating the list on first access means callers never get null. An empty list marshals
        // to no FilterConfig elements, which is the same output as a null field.
        if (filterConfig == null) {
            filterConfig = new ArrayList<JaxbFilterConfigType>();
        }
        return this.filterConfig;
    }

}
