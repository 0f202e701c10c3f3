package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The angular separation window that a solar system target gets by default.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DefaultAngularSeparationWindow")
public class JaxbDefaultAngularSeparationWindow extends JaxbAngularSeparationWindow {
}
