package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The PGraphic description used at level 3.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetPGraphicTypeLevel3")
public class JaxbSolarSystemTargetPGraphicTypeLevel3 extends JaxbSolarSystemTargetPGraphicType {
}
