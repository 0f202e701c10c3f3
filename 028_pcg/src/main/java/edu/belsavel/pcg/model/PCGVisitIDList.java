package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGVisitIDList complex type. A list of visit IDs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGVisitIDList")
public class PCGVisitIDList {
}
