package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGProperty complex type. A named property.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGProperty")
public class PCGProperty {
}
