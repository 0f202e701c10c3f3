package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for PCGPositionAngleDataList complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="PCGPositionAngleDataList">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="position-angle-range" type="{}PCGPositionAngleData" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGPositionAngleDataList", propOrder = {
    "positionAngleRange"
})
public class PCGPositionAngleDataList {

    // Each entry is its own repeated "position-angle-range" element with no wrapper element. The
    // singular XML name is what JAXB matches on.
    @XmlElement(name = "position-angle-range")
    protected List<PCGPositionAngleData> positionAngleRange;

    /**
     * Gets the value of the positionAngleRange property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the positionAngleRange property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getPositionAngleRange().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PCGPositionAngleData }
     * 
     * 
     */
    public List<PCGPositionAngleData> getPositionAngleRange() {
        // Creates the list on first access. The field is null until then, or when no entries were
        // unmarshalled.
        if (positionAngleRange == null) {
            positionAngleRange = new ArrayList<PCGPositionAngleData>();
        }
        // Returns the live list, so adding to it is how entries are set. An empty list marshals as
        // no elements.
        return this.positionAngleRange;
    }

}
