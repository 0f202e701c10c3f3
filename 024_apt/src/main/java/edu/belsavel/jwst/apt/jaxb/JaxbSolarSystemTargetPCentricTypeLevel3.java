package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The PCentric description used at level 3.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetPCentricTypeLevel3")
public class JaxbSolarSystemTargetPCentricTypeLevel3 extends JaxbSolarSystemTargetPCentricType {
}
