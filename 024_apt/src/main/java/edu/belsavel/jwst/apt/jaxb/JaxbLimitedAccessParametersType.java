package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for LimitedAccessParametersType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="LimitedAccessParametersType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Entry" type="{http://jwst.belsavel.edu/apt.xsd}LimitedAccessParameterType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LimitedAccessParametersType", propOrder = {"entry"})
public class JaxbLimitedAccessParametersType {

    // Each list entry is one Entry element written directly in this type, with no wrapper, in list
    // order. Duplicates are kept as they are.
    @XmlElement(name = "Entry")
    protected List<JaxbLimitedAccessParameterType> entry;

    /**
     * Gets the value of the entry property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the entry property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getEntry().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbLimitedAccessParameterType }
     */
    public List<JaxbLimitedAccessParameterType> getEntry() {
        // The list is created on first read, so getEntry never returns null. An empty list and a
        // null field both produce no Entry elements. There is no setter, so callers change entries
        // only through this live list.
        if (entry == null) {
            entry = new ArrayList<>();
        }
        return this.entry;
    }

}
