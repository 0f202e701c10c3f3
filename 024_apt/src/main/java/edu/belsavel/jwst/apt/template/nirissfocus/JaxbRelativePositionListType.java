package edu.belsavel.jwst.apt.template.nirissfocus;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for RelativePositionListType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RelativePositionListType", propOrder = { "relativePosition" })
public class JaxbRelativePositionListType {

    // nillable lets a null entry be written as an empty element marked xsi:nil, so a null keeps
    // its place in the list instead of being dropped.
    @XmlElement(name = "RelativePosition", nillable = true)
    protected List<String> relativePosition;

    /**
     * Gets the value of the relativePosition property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the relativePosition property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getRelativePosition().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link String }
     * 
     * 
     */
    public List<String> getRelativePosition() {
        // Created lazily so the getter never returns null. No RelativePosition elements and an
        // empty list marshal the same way.
        if (relativePosition == null) {
            relativePosition = new ArrayList<String>();
        }
        return this.relativePosition;
    }

}
