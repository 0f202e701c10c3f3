package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGVisitList complex type. A list of visits.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGVisitList")
public class PCGVisitList {
}
