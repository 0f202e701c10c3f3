package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGWindow complex type. A window.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGWindow")
public class PCGWindow {
}
