package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The Satellite description used at level 2.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetSatelliteTypeLevel2")
public class JaxbSolarSystemTargetSatelliteTypeLevel2 extends JaxbSolarSystemTargetSatelliteType {
}
