package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGAngle complex type. An angle in degrees (a proper motion in degrees per year).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGAngle", propOrder = {"value"})
public class PCGAngle {

    protected Double value;

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        value = value;
    }
}
