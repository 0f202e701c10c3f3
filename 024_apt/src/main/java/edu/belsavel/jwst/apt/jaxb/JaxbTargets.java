package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The proposal's targets, one Target element each; the concrete kind is written as its xsi:type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Targets", propOrder = {
    "target"
})
public class JaxbTargets {

    @XmlElement(name = "Target")
    protected List<JaxbAbstractTargetType> target;

    public List<JaxbAbstractTargetType> getTarget() {
        if (target == null) {
            target = new ArrayList<>();
        }
        return this.target;
    }

}
