package edu.belsavel.jwst.apt.template.miriimagingflat;

import edu.belsavel.jwst.apt.instrument.miri.JaxbFilterType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Only Filter and Integrations are bound, and they are written in that order under the
 * MiriImagingFlat root element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "filter",
    "integrations"
})
@XmlRootElement(name = "MiriImagingFlat")
public class JaxbMiriImagingFlat {

    // Unlike the plain-string filters in the other templates, Filter here binds to the shared
    // JaxbFilterType. Its XML form is therefore set by that type, not by this class.
    @XmlElement(name = "Filter")
    protected JaxbFilterType filter;
    // Integrations is plain text with no numeric check, and it is omitted from output when null.
    @XmlElement(name = "Integrations")
    protected String integrations;

    /**
     * Gets the value of the filter property.
     *
     * @return
     * possible object is
     * {@link JaxbFilterType }
     *
     */
    public JaxbFilterType getFilter() {
        return filter;
    }

    /**
     * Sets the value of the filter property.
     *
     * @param value
     * allowed object is
     * {@link JaxbFilterType }
     *
     */
    public void setFilter(JaxbFilterType value) {
        this.filter = value;
    }

    /**
     * Gets the value of the integrations property.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getIntegrations() {
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setIntegrations(String value) {
        this.integrations = value;
    }

}
