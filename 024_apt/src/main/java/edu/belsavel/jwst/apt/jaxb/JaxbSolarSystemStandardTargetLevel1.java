package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A standard body given at level 1.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemStandardTargetLevel1")
public class JaxbSolarSystemStandardTargetLevel1 extends JaxbSolarSystemStandardTarget {
}
