package edu.belsavel.jwst.apt.template.nircampilimaging;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbModuleType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Anonymous type bound to the NircamPilImaging root element. Module comes before Filters in the
 * output because of propOrder, which lists field names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "module",
        "filters"
})
@XmlRootElement(name = "NircamPilImaging")
public class JaxbNircamPilImaging {

    @XmlElement(name = "Module")
    @XmlSchemaType(name = "string")
    protected JaxbModuleType module;

    // This can still be null after reading a document without a Filters element. Check it before
    // calling getFilterConfig on it.
    @XmlElement(name = "Filters")
    protected JaxbFiltersType filters;


    /**
     * Gets the value of the module property.
     *
     * @return
     *     possible object is
     *     {@link JaxbModuleType }
     *
     */
    public JaxbModuleType getModule() {
        return module;
    }

    /**
     * Sets the value of the module property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbModuleType }
     *
     */
    public void setModule(JaxbModuleType value) {
        this.module = value;
    }

    /**
     * Gets the value of the filters property.
     *
     * @return
     *     possible object is
     *     {@link JaxbFiltersType }
     *
     */
    public JaxbFiltersType getFilters() {
        return filters;
    }

    /**
     * Sets the value of the filters property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbFiltersType }
     *
     */
    public void setFilters(JaxbFiltersType value) {
        this.filters = value;
    }

}
