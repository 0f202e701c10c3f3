package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGResult complex type. The result of a request.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGResult")
public class PCGResult {
}
