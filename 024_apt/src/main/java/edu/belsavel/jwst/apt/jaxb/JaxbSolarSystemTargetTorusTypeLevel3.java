package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The Torus description used at level 3.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetTorusTypeLevel3")
public class JaxbSolarSystemTargetTorusTypeLevel3 extends JaxbSolarSystemTargetTorusType {
}
