package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGLink complex type. A link between visits.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGLink")
public class PCGLink {
}
