package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A moving target sent to the constraint generator: its ID, its level 1 (MOSS) name and the MOSS
 * script that describes it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGMovingTarget", propOrder = {"id", "level1", "mossScript"})
public class PCGMovingTarget {

    protected String id;
    protected String level1;
    protected String mossScript;

    public void setID(String value) {
        id = value;
    }

    public void setLevel1(String value) {
        level1 = value;
    }

    public void setMossScript(String value) {
        mossScript = value;
    }
}
