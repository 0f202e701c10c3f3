package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGDiagnostic complex type. A message from the constraint generator.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGDiagnostic", propOrder = {"body"})
public class PCGDiagnostic {

    protected String body;

    public String getBody() {
        return body;
    }
}
