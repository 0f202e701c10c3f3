package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGOrientTable complex type. A table of absolute orientations.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGOrientTable")
public class PCGOrientTable {
}
