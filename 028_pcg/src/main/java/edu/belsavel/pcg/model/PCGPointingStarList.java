package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGPointingStarList complex type. The guide stars of each requested pointing: the
 * pointings, with their sequence numbers, and the star list of each, in request order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGPointingStarList", propOrder = {"pointing", "stars"})
public class PCGPointingStarList {

    protected List<PCGPointing> pointing;
    protected List<PCGStarList> stars;

    /**
     * The live list: add to it to set the property.
     */
    public List<PCGPointing> getPointing() {
        if (pointing == null) {
            pointing = new ArrayList<>();
        }
        return pointing;
    }

    /**
     * The live list: add to it to set the property.
     */
    public List<PCGStarList> getStars() {
        if (stars == null) {
            stars = new ArrayList<>();
        }
        return stars;
    }
}
