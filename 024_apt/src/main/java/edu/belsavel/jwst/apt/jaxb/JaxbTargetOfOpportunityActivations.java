package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Each count is an optional Integer attribute. Null means absent, which is distinct from zero, and
 * a null count is left out when marshalling. Unboxing a null count to int throws
 * NullPointerException. No sign or range check is made here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TargetOfOpportunityActivations")
public class JaxbTargetOfOpportunityActivations {

    @XmlAttribute(name = "NonDisruptive")
    protected Integer nonDisruptive;
    @XmlAttribute(name = "Disruptive")
    protected Integer disruptive;
    @XmlAttribute(name = "UltraDisruptive")
    protected Integer ultraDisruptive;
    /**
     * Nothing here ties Flex or the three disruption counts to each other or to any total.
     */
    @XmlAttribute(name = "Flex")
    protected Integer flex;

    /**
     * Gets the value of the nonDisruptive property.
     * 
     */
    public Integer getNonDisruptive() {
        return nonDisruptive;
    }

    /**
     * Sets the value of the nonDisruptive property.
     * 
     */
    public void setNonDisruptive(Integer value) {
        this.nonDisruptive = value;
    }

    /**
     * Gets the value of the disruptive property.
     * 
     */
    public Integer getDisruptive() {
        return disruptive;
    }

    /**
     * Sets the value of the disruptive property.
     * 
     */
    public void setDisruptive(Integer value) {
        this.disruptive = value;
    }

    /**
     * Gets the value of the ultraDisruptive property.
     * 
     */
    public Integer getUltraDisruptive() {
        return ultraDisruptive;
    }

    /**
     * Sets the value of the ultraDisruptive property.
     * 
     */
    public void setUltraDisruptive(Integer value) {
        this.ultraDisruptive = value;
    }

    /**
     * Gets the value of the flex property.
     * 
     */
    public Integer getFlex() {
        return flex;
    }

    /**
     * Sets the value of the flex property.
     * 
     */
    public void setFlex(Integer value) {
        this.flex = value;
    }

}
