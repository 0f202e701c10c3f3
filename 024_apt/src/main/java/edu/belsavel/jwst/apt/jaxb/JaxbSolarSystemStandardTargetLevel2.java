package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A standard body given at level 2.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemStandardTargetLevel2")
public class JaxbSolarSystemStandardTargetLevel2 extends JaxbSolarSystemStandardTarget {
}
