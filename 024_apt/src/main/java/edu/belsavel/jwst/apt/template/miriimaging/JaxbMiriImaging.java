package edu.belsavel.jwst.apt.template.miriimaging;

import edu.belsavel.jwst.apt.instrument.miri.JaxbSubarrayType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Anonymous type (empty name) bound to the MiriImaging root element, so it can be marshalled and
 * unmarshalled on its own. propOrder fixes the children as Subarray, Dithers, Filters,
 * DitherDirectImageParallels.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "subarray",
    "dithers",
    "filters",
    "ditherDirectImageParallels"
})
@XmlRootElement(name = "MiriImaging")
public class JaxbMiriImaging {

    @XmlElement(name = "Subarray")
    @XmlSchemaType(name = "string")
    protected JaxbSubarrayType subarray;
    // This getter creates nothing, unlike the wrapper list getters: it returns null when Dithers
    // was absent, so check for null before calling getDitherSpecification.
    @XmlElement(name = "Dithers")
    protected JaxbDithersType dithers;
    @XmlElement(name = "Filters")
    protected JaxbFiltersType filters;
    // Stored as text; no boolean or other parsing is applied.
    @XmlElement(name = "DitherDirectImageParallels")
    protected String ditherDirectImageParallels;

    /**
     * Gets the value of the subarray property.
     *
     * @return possible object is {@link JaxbSubarrayType }
     */
    public JaxbSubarrayType getSubarray() {
        return subarray;
    }

    /**
     * Sets the value of the subarray property.
     *
     * @param value allowed object is {@link JaxbSubarrayType }
     */
    public void setSubarray(JaxbSubarrayType value) {
        this.subarray = value;
    }

    /**
     * Gets the value of the dithers property.
     *
     * @return possible object is {@link JaxbDithersType }
     */
    public JaxbDithersType getDithers() {
        return dithers;
    }

    /**
     * Sets the value of the dithers property.
     *
     * @param value allowed object is {@link JaxbDithersType }
     */
    public void setDithers(JaxbDithersType value) {
        this.dithers = value;
    }

    /**
     * Gets the value of the filters property.
     *
     * @return possible object is {@link JaxbFiltersType }
     */
    public JaxbFiltersType getFilters() {
        return filters;
    }

    /**
     * Sets the value of the filters property.
     *
     * @param value allowed object is {@link JaxbFiltersType }
     */
    public void setFilters(JaxbFiltersType value) {
        this.filters = value;
    }

    /**
     * Gets the value of the ditherDirectImageParallels property.
     *
     * @return possible object is {@link String }
     */
    public String getDitherDirectImageParallels() {
        return ditherDirectImageParallels;
    }

    /**
     * Sets the value of the ditherDirectImageParallels property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDitherDirectImageParallels(String value) {
        this.ditherDirectImageParallels = value;
    }

}
