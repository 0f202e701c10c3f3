package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGSameSchedulingSet complex type. A set of visits that smart accounting expects
 * to be scheduled together, with their estimated costs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGSameSchedulingSet", propOrder = {"estimatedVisitCosts"})
public class PCGSameSchedulingSet {

    @XmlElement(name = "estimated-visit-cost")
    protected List<PCGSameSchedulingSetVisitCost> estimatedVisitCosts;

    /**
     * The live list: add to it to set the property.
     */
    public List<PCGSameSchedulingSetVisitCost> getEstimatedVisitCosts() {
        if (estimatedVisitCosts == null) {
            estimatedVisitCosts = new ArrayList<>();
        }
        return estimatedVisitCosts;
    }
}
