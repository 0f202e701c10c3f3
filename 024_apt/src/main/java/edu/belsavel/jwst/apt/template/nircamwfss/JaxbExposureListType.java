/*
 * JAXB binding for an ExposureListType element that holds the repeated ExposureSequences children
 * in document order. JaxbNircamWfss owns one of these through its ExposureList field.
 */
package edu.belsavel.jwst.apt.template.nircamwfss;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureListType", propOrder = {
    "exposureSequences"
})
public class JaxbExposureListType {

    @XmlElement(name = "ExposureSequences")
    protected List<JaxbExposureSequenceType> exposureSequences;

    // Creates the list empty on first call, so this never returns null. Callers add sequences to
    // the returned live list because there is no setter.
    public List<JaxbExposureSequenceType> getExposureSequences() {
        if (exposureSequences == null) {
            exposureSequences = new ArrayList<JaxbExposureSequenceType>();
        }
        return this.exposureSequences;
    }

}
