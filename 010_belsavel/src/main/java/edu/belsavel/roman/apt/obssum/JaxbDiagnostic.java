/*
 * JAXB binding of one diagnostic entry, marshalled field by field in the order entity, message,
 * explanation, severity. All four values are plain strings stored without checks, and a null field
 * produces no element.
 */
package edu.belsavel.roman.apt.obssum;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One diagnostic of the program: what it is about, its text and its severity.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Diagnostic", propOrder = {
    "entity",
    "message",
    "explanation",
    "severity"
})
public class JaxbDiagnostic {

    @XmlElement(name = "Entity")
    protected String entity;
    @XmlElement(name = "Message")
    protected String message;
    @XmlElement(name = "Explanation")
    protected String explanation;
    // Free text: nothing here restricts it to a fixed set of levels.
    @XmlElement(name = "Severity")
    protected String severity;

    public void setEntity(String value) {
        this.entity = value;
    }

    public void setMessage(String value) {
        this.message = value;
    }

    public void setExplanation(String value) {
        this.explanation = value;
    }

    public void setSeverity(String value) {
        this.severity = value;
    }

}
