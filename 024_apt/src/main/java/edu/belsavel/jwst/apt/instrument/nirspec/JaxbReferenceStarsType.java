package edu.belsavel.jwst.apt.instrument.nirspec;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferenceStarsType", propOrder = {
    "referenceStar"
})
public class JaxbReferenceStarsType {

    // Each ReferenceStar child becomes one entry in this list, in document order.
    @XmlElement(name = "ReferenceStar")
    protected List<JaxbReferenceStarType> referenceStar;

    /**
     * Gets the value of the referenceStar property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the referenceStar property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getReferenceStar().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbReferenceStarType }
     * 
     * 
     */
    public List<JaxbReferenceStarType> getReferenceStar() {
        // The list is created lazily, so the getter never returns null. Zero ReferenceStar
        // elements read as an empty list.
        if (referenceStar == null) {
            referenceStar = new ArrayList<JaxbReferenceStarType>();
        }
        return this.referenceStar;
    }

}
