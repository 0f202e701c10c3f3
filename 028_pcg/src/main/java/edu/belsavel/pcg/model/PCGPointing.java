package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGPointing complex type. A pointing: its ID, sky position, reference point (V2,
 * V3) and, in a result, its place in the request.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGPointing", propOrder = {"id", "ra", "dec", "v2", "v3", "pointingSequenceNumber"})
public class PCGPointing {

    @XmlElement(name = "ID")
    protected String id;
    protected PCGAngle ra;
    protected PCGAngle dec;
    protected PCGAngle v2;
    protected PCGAngle v3;
    @XmlElement(name = "pointing-sequence-number")
    protected Integer pointingSequenceNumber;

    public void setID(String value) {
        id = value;
    }

    public void setRa(PCGAngle value) {
        ra = value;
    }

    public void setDec(PCGAngle value) {
        dec = value;
    }

    public void setV2(PCGAngle value) {
        v2 = value;
    }

    public void setV3(PCGAngle value) {
        v3 = value;
    }

    public Integer getPointingSequenceNumber() {
        return pointingSequenceNumber;
    }
}
