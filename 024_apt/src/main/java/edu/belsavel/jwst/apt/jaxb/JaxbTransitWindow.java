package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A window in which one object transits another, as seen by an observer.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransitWindow")
public class JaxbTransitWindow extends JaxbOccultationWindow {
}
