package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The PCentric description used at level 2.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetPCentricTypeLevel2")
public class JaxbSolarSystemTargetPCentricTypeLevel2 extends JaxbSolarSystemTargetPCentricType {
}
