/*
 * Adds a Name attribute to the solar system target level type, and the XmlSeeAlso list makes a
 * JAXB context built from this class also bind the level 1 and level 2 subclasses.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * A solar system body known by its standard name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemStandardTarget")
@XmlSeeAlso({
    JaxbSolarSystemStandardTargetLevel1.class,
    JaxbSolarSystemStandardTargetLevel2.class
})
public class JaxbSolarSystemStandardTarget extends JaxbSolarSystemTargetLevelType {

    @XmlAttribute(name = "Name")
    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
