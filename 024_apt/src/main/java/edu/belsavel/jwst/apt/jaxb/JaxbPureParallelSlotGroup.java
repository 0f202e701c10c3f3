package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Only pureParallelSlot appears in propOrder, because Name and ID are attributes and element order
 * does not apply to them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PureParallelSlotGroup", propOrder = {"pureParallelSlot"})
public class JaxbPureParallelSlotGroup {

    // Each PureParallelSlot child element becomes one entry, in document order, with no wrapper
    // element.
    @XmlElement(name = "PureParallelSlot")
    protected List<JaxbPureParallelSlot> pureParallelSlot;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "ID")
    protected String id;

    /**
     * Gets the value of the pureParallelSlot property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the pureParallelSlot property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPureParallelSlot().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbPureParallelSlot }
     * 
     * 
     */
    public List<JaxbPureParallelSlot> getPureParallelSlot() {
        // Lazy creation: JAXB leaves the field unset when a group has no slots, so it is null
        // until first requested. An empty list marshals the same as null, to no slot elements.
        if (pureParallelSlot == null) {
            pureParallelSlot = new ArrayList<JaxbPureParallelSlot>();
        }
        // Returns the live list, not a copy; slots are added or removed through it because there
        // is no setter.
        return this.pureParallelSlot;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getID() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setID(String value) {
        this.id = value;
    }

}
