package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGVisitResultList complex type. A list of visit results.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGVisitResultList")
public class PCGVisitResultList {
}
