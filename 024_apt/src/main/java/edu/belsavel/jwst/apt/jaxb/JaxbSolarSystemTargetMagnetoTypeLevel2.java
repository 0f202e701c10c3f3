package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The Magneto description used at level 2.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetMagnetoTypeLevel2")
public class JaxbSolarSystemTargetMagnetoTypeLevel2 extends JaxbSolarSystemTargetMagnetoType {
}
