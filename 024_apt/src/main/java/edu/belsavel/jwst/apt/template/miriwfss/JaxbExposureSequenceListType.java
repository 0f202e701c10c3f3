package edu.belsavel.jwst.apt.template.miriwfss;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureSequenceListType", propOrder = {
    "exposureSequence"
})
public class JaxbExposureSequenceListType {

    // There is no setter: the unmarshaller fills this field directly, and callers add to or clear
    // the live list returned by the getter. Repeated ExposureSequence elements keep their document
    // order.
    @XmlElement(name = "ExposureSequence")
    protected List<JaxbExposureSequenceType> exposureSequence;

    /**
     * Gets the value of the exposureSequence property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the exposureSequence property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getExposureSequence().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbExposureSequenceType }
     *
     *
     */
    public List<JaxbExposureSequenceType> getExposureSequence() {
        // Created lazily, so the getter never returns null. Input with no ExposureSequence
        // elements leaves the field null until the first call, and an empty list marshals to no
        // elements.
        if (exposureSequence == null) {
            exposureSequence = new ArrayList<JaxbExposureSequenceType>();
        }
        return this.exposureSequence;
    }

}
