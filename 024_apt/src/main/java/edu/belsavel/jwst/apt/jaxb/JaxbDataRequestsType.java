package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataRequestsType", propOrder = {
    "observationGroup",
    "mosaicGroup"
})
public class JaxbDataRequestsType {

    // Each ObservationGroup child becomes one entry, in document order. On output, all
    // ObservationGroup elements come before any MosaicGroup, so interleaving in the input is lost
    // on a round trip.
    @XmlElement(name = "ObservationGroup")
    protected List<JaxbObservationGroupType> observationGroup;
    @XmlElement(name = "MosaicGroup")
    protected List<JaxbMosaicGroupType> mosaicGroup;

    /**
     * Gets the value of the observationGroup property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the observationGroup property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getObservationGroup().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbObservationGroupType }
     * 
     * 
     */
    public List<JaxbObservationGroupType> getObservationGroup() {
        // The list is created on the first call, so the getter never returns null. Callers add
        // through the returned list.
        if (observationGroup == null) {
            observationGroup = new ArrayList<JaxbObservationGroupType>();
        }
        return this.observationGroup;
    }

    /**
     * Gets the value of the mosaicGroup property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mosaicGroup property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMosaicGroup().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbMosaicGroupType }
     * 
     * 
     */
    public List<JaxbMosaicGroupType> getMosaicGroup() {
        if (mosaicGroup == null) {
            mosaicGroup = new ArrayList<JaxbMosaicGroupType>();
        }
        return this.mosaicGroup;
    }

}
