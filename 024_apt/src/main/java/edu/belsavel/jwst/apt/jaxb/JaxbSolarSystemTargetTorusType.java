package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * A torus region, described by the same values as a magnetospheric position.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetTorusType")
@XmlSeeAlso({
    JaxbSolarSystemTargetTorusTypeLevel2.class,
    JaxbSolarSystemTargetTorusTypeLevel3.class
})
public class JaxbSolarSystemTargetTorusType extends JaxbSolarSystemTargetMagnetoType {
}
