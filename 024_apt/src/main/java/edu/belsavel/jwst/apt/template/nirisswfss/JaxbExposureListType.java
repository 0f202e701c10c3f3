package edu.belsavel.jwst.apt.template.nirisswfss;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>This class represents a list of exposure blocks
 * for NIRISS WFSS. Each exposure block contains a
 * set of exposures.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureListType", propOrder = {
    "exposureSequences"
})
public class JaxbExposureListType {

    @XmlElement(name = "ExposureSequences")
    protected List<JaxbExposureSequenceType> exposureSequences;

    /**
     * Gets the value of the exposureSequences property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the exposureSequences property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getExposureSequences().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbExposureSequenceType }
     * 
     * 
     */
    public List<JaxbExposureSequenceType> getExposureSequences() {
        // The list is created on first read, so callers never get null. There is no setter, so
        // items are added to the returned live list. An empty list writes no ExposureSequences
        // elements.
        if (exposureSequences == null) {
            exposureSequences = new ArrayList<JaxbExposureSequenceType>();
        }
        return this.exposureSequences;
    }

}
