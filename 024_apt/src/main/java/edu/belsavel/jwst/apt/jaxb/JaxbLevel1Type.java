package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Base of the level 1 (orbital element) descriptions of a solar system target.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Level1Type")
@XmlSeeAlso({
    JaxbSolarSystemTargetLevel1BaseType.class
})
public class JaxbLevel1Type extends JaxbSolarSystemTargetLevelType {
}
