package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The Satellite description used at level 3.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetSatelliteTypeLevel3")
public class JaxbSolarSystemTargetSatelliteTypeLevel3 extends JaxbSolarSystemTargetSatelliteType {
}
