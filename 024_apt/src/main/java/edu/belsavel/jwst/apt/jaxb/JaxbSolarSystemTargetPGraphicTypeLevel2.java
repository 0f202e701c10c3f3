package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The PGraphic description used at level 2.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetPGraphicTypeLevel2")
public class JaxbSolarSystemTargetPGraphicTypeLevel2 extends JaxbSolarSystemTargetPGraphicType {
}
