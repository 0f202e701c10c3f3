package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGAbsoluteWindowList complex type. A list of absolute windows.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGAbsoluteWindowList")
public class PCGAbsoluteWindowList {
}
