package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGStar complex type. A guide star: its ID and position.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGStar", propOrder = {"id", "ra", "dec"})
public class PCGStar {

    @XmlElement(name = "ID")
    protected String id;
    protected PCGAngle ra;
    protected PCGAngle dec;

    public String getID() {
        return id;
    }

    public PCGAngle getRa() {
        return ra;
    }

    public PCGAngle getDec() {
        return dec;
    }
}
