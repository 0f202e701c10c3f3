package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGWindowList complex type. A list of windows.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGWindowList")
public class PCGWindowList {
}
