/*
 * JAXB binding of a proper motion: two rate components and the epoch of the position, written as
 * RA rate, Dec rate, epoch. The epoch is a plain Float rather than a date type, each null field is
 * omitted, and the setters store values without checks.
 */
package edu.belsavel.roman.apt.obssum;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Proper motion in mas per year, with the epoch of the position.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProperMotion", propOrder = {
    "raProperMotion",
    "decProperMotion",
    "epoch"
})
public class JaxbProperMotion {

    @XmlElement(name = "RaProperMotion")
    protected Float raProperMotion;
    @XmlElement(name = "DecProperMotion")
    protected Float decProperMotion;
    @XmlElement(name = "Epoch")
    protected Float epoch;

    public void setRaProperMotion(Float value) {
        this.raProperMotion = value;
    }

    public void setDecProperMotion(Float value) {
        this.decProperMotion = value;
    }

    public void setEpoch(Float value) {
        this.epoch = value;
    }

}
