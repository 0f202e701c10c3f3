package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGOrientation complex type. The orientation at one edge of an orientation
 * window.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGOrientation", propOrder = {"jwstTargetAngle"})
public class PCGOrientation {

    @XmlElement(name = "jwst-target-angle")
    protected PCGAngle jwstTargetAngle;

    public PCGAngle getJwstTargetAngle() {
        return jwstTargetAngle;
    }
}
