/*
 * Empty JAXB base for the SolarSystemTargetLevelType schema type; subclasses such as the Magneto,
 * PCentric and PositionAngle types carry the attributes.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetLevelType")
@XmlSeeAlso({
        // A JAXBContext built from this class also binds every class listed here; a subclass left
        // out cannot be bound through this base unless it is registered some other way.
        JaxbSolarSystemStandardTarget.class,
        JaxbLevel1Type.class,
        JaxbSolarSystemTargetPCentricType.class,
        JaxbSolarSystemTargetPGraphicType.class,
        JaxbSolarSystemTargetPositionAngleType.class,
        JaxbSolarSystemTargetMagnetoType.class,
        JaxbSolarSystemTargetSatelliteType.class
})
public class JaxbSolarSystemTargetLevelType {
}
