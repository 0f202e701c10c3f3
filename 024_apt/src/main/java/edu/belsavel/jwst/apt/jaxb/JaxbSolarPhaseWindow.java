package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A window on the solar phase angle of an object seen by an observer.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarPhaseWindow")
public class JaxbSolarPhaseWindow extends JaxbOrbitalLongitudeWindow {
}
