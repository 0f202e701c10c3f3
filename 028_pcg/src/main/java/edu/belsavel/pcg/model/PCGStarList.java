package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGStarList complex type. A list of guide stars.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGStarList", propOrder = {"star"})
public class PCGStarList {

    protected List<PCGStar> star;

    /**
     * The live list: add to it to set the property.
     */
    public List<PCGStar> getStar() {
        if (star == null) {
            star = new ArrayList<>();
        }
        return star;
    }
}
