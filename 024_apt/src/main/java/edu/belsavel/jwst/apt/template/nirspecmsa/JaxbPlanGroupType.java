package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PlanGroupType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PlanGroupType", propOrder = {
    "id",
    "primaries",
    "fillers",
    "name"
})
public class JaxbPlanGroupType {

    // Fields are bound directly by JAXB in propOrder sequence. Every primaries element is written
    // before every fillers element, and that order is what keeps the two integer lists apart in
    // the output. A missing id element reads as 0.
    protected int id;
    // Each entry is written as a separate primaries element. For example, [2, 9] produces two of
    // them.
    @XmlElement(type = Integer.class)
    protected List<Integer> primaries;
    @XmlElement(type = Integer.class)
    protected List<Integer> fillers;
    protected String name;

    /**
     * Gets the value of the id property.
     * 
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(int value) {
        this.id = value;
    }

    /**
     * Gets the value of the primaries property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the primaries property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPrimaries().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Integer }
     * 
     * 
     */
    public List<Integer> getPrimaries() {
        // This getter never returns null. It stores an empty list on first call, and an empty list
        // is written as no elements.
        if (primaries == null) {
            primaries = new ArrayList<Integer>();
        }
        return this.primaries;
    }

    /**
     * Gets the value of the fillers property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the fillers property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFillers().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Integer }
     * 
     * 
     */
    public List<Integer> getFillers() {
        if (fillers == null) {
            fillers = new ArrayList<Integer>();
        }
        return this.fillers;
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

}
