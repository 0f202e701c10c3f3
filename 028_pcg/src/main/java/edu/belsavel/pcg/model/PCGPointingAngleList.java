package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGPointingAngleList complex type. The pointings, each with its orientation, for
 * which guide stars are asked.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGPointingAngleList", propOrder = {"pointing"})
public class PCGPointingAngleList {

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
