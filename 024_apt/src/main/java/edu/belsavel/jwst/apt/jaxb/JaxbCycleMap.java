package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This complex data type maps the APT's internal hardcoded information
 * about known operations cycles.
 * 
 * <p>Java class for CycleMap complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CycleMap">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="CycleInfo" type="CycleType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CycleMap", propOrder = {
    "cycleInfo"
})
public class JaxbCycleMap {

    // With field access, JAXB fills this list directly during unmarshalling. It stays null when no
    // CycleInfo element is present, until the getter is called.
    @XmlElement(name = "CycleInfo")
    protected List<JaxbCycleType> cycleInfo;

    /**
     * Gets the value of the cycleInfo property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the cycleInfo property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCycleInfo().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbCycleType }
     * 
     * 
     */
    public List<JaxbCycleType> getCycleInfo() {
        // Lazily creating the list means the getter never returns null. Callers add items to the
        // returned live list because there is no setter.
        if (cycleInfo == null) {
            cycleInfo = new ArrayList<JaxbCycleType>();
        }
        // Both an empty list and a null one marshal to no CycleInfo elements, so the two states
        // cannot be told apart after a round trip.
        return this.cycleInfo;
    }

}
