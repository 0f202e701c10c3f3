package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A window on the central meridian longitude of an object seen by an observer.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CentralMeridianLongitudeWindow")
public class JaxbCentralMeridianLongitudeWindow extends JaxbOrbitalLongitudeWindow {
}
