package edu.belsavel.jwst.apt.template.nircaminternalflat;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbModuleType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * An empty type name makes this an anonymous type bound only to the NircamInternalFlat root
 * element. This is the class to unmarshal that document into.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "module",
        "filters"
})
@XmlRootElement(name = "NircamInternalFlat")
public class JaxbNircamInternalFlat {

    // Module is written as the enum's string value. A null module or a null filters object is
    // omitted when marshalling.
    @XmlElement(name = "Module")
    @XmlSchemaType(name = "string")
    protected JaxbModuleType module;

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
