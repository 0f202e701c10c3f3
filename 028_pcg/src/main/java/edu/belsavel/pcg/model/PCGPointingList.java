package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGPointingList complex type. The pointings of a visit.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGPointingList", propOrder = {"pointing"})
public class PCGPointingList {

    protected List<PCGPointing> pointing;

    /**
     * The live list: add to it to set the property.
     */
    public List<PCGPointing> getPointing() {
        if (pointing == null) {
            pointing = new ArrayList<>();
        }
        return pointing;
    }
}
