package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGAngleRange complex type. A range of angles.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGAngleRange")
public class PCGAngleRange {
}
