package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGFilterList complex type. The filter names of a visit.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGFilterList", propOrder = {"filterName"})
public class PCGFilterList {

    @XmlElement(name = "filter-name")
    protected List<String> filterName;

    /**
     * The live list: add to it to set the property.
     */
    public List<String> getFilterName() {
        if (filterName == null) {
            filterName = new ArrayList<>();
        }
        return filterName;
    }
}
