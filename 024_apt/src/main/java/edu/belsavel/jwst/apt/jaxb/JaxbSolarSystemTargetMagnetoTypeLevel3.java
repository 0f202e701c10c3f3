package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The Magneto description used at level 3.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetMagnetoTypeLevel3")
public class JaxbSolarSystemTargetMagnetoTypeLevel3 extends JaxbSolarSystemTargetMagnetoType {
}
