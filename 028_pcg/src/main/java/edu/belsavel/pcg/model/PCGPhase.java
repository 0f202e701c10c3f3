package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGPhase complex type. A phase requirement.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGPhase")
public class PCGPhase {
}
