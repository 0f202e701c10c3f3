package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGLinkList complex type. A list of links.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGLinkList")
public class PCGLinkList {
}
