package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGPropertyList complex type. A list of properties.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGPropertyList")
public class PCGPropertyList {
}
