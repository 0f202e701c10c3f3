package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The real-time special requirement; its presence alone sets it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RealtimeRequirement")
public class JaxbRealtimeRequirement {
}
