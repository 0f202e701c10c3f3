/*
 * Root JAXB binding for the NircamWheelExercise element: a Mechanism, a repeated Wheel element and
 * a Rotations count kept as text. The mechanism and wheel values use types from the instrument
 * package and are mapped to xs:string.
 */
package edu.belsavel.jwst.apt.template.nircamwheelexercise;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbMechanismType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbWheelType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mechanism",
    "wheel",
    "rotations"
})
@XmlRootElement(name = "NircamWheelExercise")
public class JaxbNircamWheelExercise {

    @XmlElement(name = "Mechanism")
    @XmlSchemaType(name = "string")
    protected JaxbMechanismType mechanism;
    // nillable = true lets the list hold null entries. Each null is written as a Wheel element
    // marked xsi:nil, and such elements read back as null, so list positions survive a round trip.
    @XmlElement(name = "Wheel", nillable = true)
    @XmlSchemaType(name = "string")
    protected List<JaxbWheelType> wheel;
    @XmlElement(name = "Rotations")
    protected String rotations;

    public JaxbMechanismType getMechanism() {
        return mechanism;
    }

    public void setMechanism(JaxbMechanismType value) {
        this.mechanism = value;
    }

    // Creates the list on first use, so callers never get null. Add wheels to the returned list,
    // since there is no setter.
    public List<JaxbWheelType> getWheel() {
        if (wheel == null) {
            wheel = new ArrayList<JaxbWheelType>();
        }
        return this.wheel;
    }

    public String getRotations() {
        return rotations;
    }

    public void setRotations(String value) {
        this.rotations = value;
    }

}
