package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A special requirement that takes no values: its presence alone sets it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SimpleSRType")
public class JaxbSimpleSRType {
}
