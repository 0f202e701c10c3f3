package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGVisitResult complex type. The result for one visit.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGVisitResult")
public class PCGVisitResult {
}
