/*
 * Holds a filter name and its instrument name as plain strings for JAXB binding, written as
 * filter-name then instrument; either stays null until set.
 */
package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGBncFilter complex type. A filter for the background noise calculation, with
 * its instrument.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGBncFilter", propOrder = {"filterName", "instrument"})
public class PCGBncFilter {

    // The XML element name is hyphenated, so it is given explicitly; instrument keeps its default
    // element name.
    @XmlElement(name = "filter-name")
    protected String filterName;
    protected String instrument;

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String value) {
        filterName = value;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String value) {
        instrument = value;
    }
}
