/*
 * Binds a SurveyStep element whose text content goes to value and whose optional Role attribute
 * goes to role. An element with Role="First" and text S1 yields role FIRST and value "S1".
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LinkedSurveyStep", propOrder = {
    "value"
})
public class JaxbLinkedSurveyStep {

    @XmlValue
    protected String value;
    // Converted through the enum's XmlEnumValue text on read and write, and null when Role is
    // absent.
    @XmlAttribute(name = "Role")
    protected JaxbLinkSurveyStepRole role;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public JaxbLinkSurveyStepRole getRole() {
        return role;
    }

    public void setRole(JaxbLinkSurveyStepRole value) {
        this.role = value;
    }

}
