/*
 * Binds the Segment elements of an activities block to a list that JAXB fills through the field.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The segments of activity planned for a program or execution plan.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Activities", propOrder = {
    "segment"
})
public class JaxbActivities {

    @XmlElement(name = "Segment")
    protected List<JaxbSegment> segment;

    // Creates the list on first call, so callers never see null, and adding to it adds elements.
    public List<JaxbSegment> getSegment() {
        if (segment == null) {
            segment = new ArrayList<>();
        }
        return this.segment;
    }

}
