package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGCircularRegion complex type. A circular region of the sky: its centre and
 * radius.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGCircularRegion", propOrder = {"ra", "dec", "radius"})
public class PCGCircularRegion {

    protected PCGAngle ra;
    protected PCGAngle dec;
    protected PCGAngle radius;

    public void setRa(PCGAngle value) {
        ra = value;
    }

    public void setDec(PCGAngle value) {
        dec = value;
    }

    public void setRadius(PCGAngle value) {
        radius = value;
    }
}
