package edu.belsavel.jwst.apt.template.wfsccommissioning;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbModuleType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbReacquisitionType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "module",
    "filters",
    "reacquisition",
    "expectedWfcGroups",
    "expectedWfcCommands"
})
@XmlRootElement(name = "WfscCommissioning")
public class JaxbWfscCommissioning {

    // Root element of an anonymous type, so a whole WfscCommissioning document maps to this class.
    // Fields are bound directly and written in propOrder: Module, Filters, Reacquisition,
    // ExpectedWfcGroups, ExpectedWfcCommands. A field renamed without updating propOrder stops the
    // JAXB context from being built.
    @XmlElement(name = "Module")
    @XmlSchemaType(name = "string")
    protected JaxbModuleType module;
    // Unlike the list inside it, this wrapper is not created lazily. getFilters returns null until
    // it is set or unmarshalled, so callers must check before calling getFilterConfig.
    @XmlElement(name = "Filters")
    protected JaxbFiltersType filters;
    // The enum is written as an xs:string value.
    @XmlElement(name = "Reacquisition")
    @XmlSchemaType(name = "string")
    protected JaxbReacquisitionType reacquisition;
    // Both expected counts are kept as text and are neither checked nor derived from the filters
    // here.
    @XmlElement(name = "ExpectedWfcGroups")
    protected String expectedWfcGroups;
    @XmlElement(name = "ExpectedWfcCommands")
    protected String expectedWfcCommands;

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
        // Replaces the whole wrapper; the previous filter list is not merged in.
        this.filters = value;
    }

    /**
     * Gets the value of the reacquisition property.
     *
     * @return
     *     possible object is
     *     {@link JaxbReacquisitionType }
     *
     */
    public JaxbReacquisitionType getReacquisition() {
        return reacquisition;
    }

    /**
     * Sets the value of the reacquisition property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbReacquisitionType }
     *
     */
    public void setReacquisition(JaxbReacquisitionType value) {
        this.reacquisition = value;
    }

    /**
     * Gets the value of the expectedWfcGroups property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getExpectedWfcGroups() {
        return expectedWfcGroups;
    }

    /**
     * Sets the value of the expectedWfcGroups property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setExpectedWfcGroups(String value) {
        this.expectedWfcGroups = value;
    }

    /**
     * Gets the value of the expectedWfcCommands property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getExpectedWfcCommands() {
        return expectedWfcCommands;
    }

    /**
     * Sets the value of the expectedWfcCommands property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setExpectedWfcCommands(String value) {
        this.expectedWfcCommands = value;
    }

}
