package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 			Detailed information section for a visit of an executed proposal
 *  
 * 
 * <p>Java class for VisitExecutionType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VisitExecutionType")
public class JaxbVisitExecutionType {

    /**
     * VisitId is plain text, so any comparison with other visit identifiers is string equality.
     */
    @XmlAttribute(name = "VisitId")
    protected String visitId;
    /**
     * The time is stored as unparsed attribute text. No format is enforced here.
     */
    @XmlAttribute(name = "ExecutionTime")
    protected String executionTime;
    /**
     * A Double wrapper lets a missing ExecutionV3PA read as null rather than 0.0. Unboxing it
     * without a null check throws NullPointerException.
     */
    @XmlAttribute(name = "ExecutionV3PA")
    protected Double executionV3PA;

    /**
     * Gets the value of the visitId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVisitId() {
        return visitId;
    }

    /**
     * Sets the value of the visitId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVisitId(String value) {
        this.visitId = value;
    }

    /**
     * Gets the value of the executionTime property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExecutionTime() {
        return executionTime;
    }

    /**
     * Sets the value of the executionTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExecutionTime(String value) {
        this.executionTime = value;
    }

    /**
     * Gets the value of the executionV3PA property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getExecutionV3PA() {
        return executionV3PA;
    }

    /**
     * Sets the value of the executionV3PA property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setExecutionV3PA(Double value) {
        this.executionV3PA = value;
    }

}
