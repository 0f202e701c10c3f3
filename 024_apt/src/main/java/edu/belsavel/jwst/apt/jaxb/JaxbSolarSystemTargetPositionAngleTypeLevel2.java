package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The PositionAngle description used at level 2.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetPositionAngleTypeLevel2")
public class JaxbSolarSystemTargetPositionAngleTypeLevel2 extends JaxbSolarSystemTargetPositionAngleType {
}
