package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGDuration complex type. A duration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGDuration")
public class PCGDuration {
}
