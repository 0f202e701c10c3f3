package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The PositionAngle description used at level 3.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetPositionAngleTypeLevel3")
public class JaxbSolarSystemTargetPositionAngleTypeLevel3 extends JaxbSolarSystemTargetPositionAngleType {
}
