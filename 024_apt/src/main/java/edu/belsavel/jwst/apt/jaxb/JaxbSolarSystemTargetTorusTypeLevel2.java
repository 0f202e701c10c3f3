package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The Torus description used at level 2.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetTorusTypeLevel2")
public class JaxbSolarSystemTargetTorusTypeLevel2 extends JaxbSolarSystemTargetTorusType {
}
