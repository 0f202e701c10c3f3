package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A group of targets; each member is written as the text that names it with its number.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TargetGroupType", propOrder = {
    "target"
})
public class JaxbTargetGroupType extends JaxbAbstractTargetType {

    @XmlElement(name = "Target")
    protected List<String> target;

    public List<String> getTarget() {
        if (target == null) {
            target = new ArrayList<>();
        }
        return this.target;
    }

}
