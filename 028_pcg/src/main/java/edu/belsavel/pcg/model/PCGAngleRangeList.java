package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGAngleRangeList complex type. A list of angle ranges.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGAngleRangeList")
public class PCGAngleRangeList {
}
