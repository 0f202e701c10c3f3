/*
 * A JAXB mapping for the XML type MsaObservationType, which extends JaxbObservationType with one
 * extra attribute, Plan, held as a string.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

//=========================================================================
// Class:  JaxbMsaObservationType
//=========================================================================
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MsaObservationType")
public class JaxbMsaObservationType extends JaxbObservationType {

    //---------------------  Data Members ----------------------------
    @XmlAttribute(name = "Plan")
    protected String plan;

    //---------------------  Getters and Setters ---------------------
    public String getPlan() {
        // This returns null when the Plan attribute was absent from the unmarshalled XML.
        return this.plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

}
