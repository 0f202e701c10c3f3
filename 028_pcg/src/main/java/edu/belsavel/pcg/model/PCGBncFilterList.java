package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGBncFilterList complex type. The filters for the background noise calculation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGBncFilterList", propOrder = {"filter"})
public class PCGBncFilterList {

    protected List<PCGBncFilter> filter;

    /**
     * The live list: add to it to set the property.
     */
    public List<PCGBncFilter> getFilter() {
        if (filter == null) {
            filter = new ArrayList<>();
        }
        return filter;
    }
}
