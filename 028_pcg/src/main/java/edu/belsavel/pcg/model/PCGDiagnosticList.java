package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGDiagnosticList complex type. A list of diagnostics.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGDiagnosticList")
public class PCGDiagnosticList {
}
