package edu.belsavel.jwst.apt.template.fgsfocus;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RelativePositionListType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RelativePositionListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="RelativePosition" type="{http://www.belsavel.edu/JWST/APT/Template/FgsFocus}FocusPositionType" maxOccurs="unbounded" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RelativePositionListType", propOrder = {
    "relativePosition"
})
public class JaxbRelativePositionListType {

    // Because the element is nillable, a null entry is written as a RelativePosition with
    // xsi:nil="true" instead of being dropped, so list positions and size survive a round trip.
    // Reading such an element yields a null entry.
    @XmlElement(name = "RelativePosition", nillable = true)
    protected List<String> relativePosition;

    /**
     * Gets the value of the relativePosition property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the relativePosition property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getRelativePosition().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getRelativePosition() {
        // Created on first access so callers never get null. The live list is what JAXB marshals.
        if (relativePosition == null) {
            relativePosition = new ArrayList<String>();
        }
        return this.relativePosition;
    }

}
