package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for VisitExecutionMap complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VisitExecutionMap", propOrder = { "visitExecution" })
public class JaxbVisitExecutionMap {

    @XmlElement(name = "VisitExecution")
    protected List<JaxbVisitExecutionType> visitExecution;

    /**
     * Gets the value of the visitExecution property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the visitExecution property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getVisitExecution().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbVisitExecutionType }
     * 
     * 
     */
    public List<JaxbVisitExecutionType> getVisitExecution() {
        // The list is created on first access, so an element with no VisitExecution children
        // yields an empty list. The field stays null until then, so read it only through this
        // getter.
        if (visitExecution == null) {
            visitExecution = new ArrayList<JaxbVisitExecutionType>();
        }
        // This is the live list, so adding or removing entries changes what is marshalled.
        return this.visitExecution;
    }

}
