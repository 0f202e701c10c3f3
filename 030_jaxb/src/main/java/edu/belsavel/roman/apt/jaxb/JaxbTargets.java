/*
 * Binds a program's targets as two lists, the FixedTarget and RegionTarget elements, which JAXB
 * fills through the fields. The propOrder writes every fixed target before any region target,
 * whatever order they were added in.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The program's fixed and region targets.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Targets", propOrder = {
    "fixedTarget",
    "regionTarget"
})
public class JaxbTargets {

    @XmlElement(name = "FixedTarget")
    protected List<JaxbFixedTarget> fixedTarget;
    @XmlElement(name = "RegionTarget")
    protected List<JaxbRegionTarget> regionTarget;

    // Both getters create their list on first call, so neither returns null.
    public List<JaxbFixedTarget> getFixedTarget() {
        if (fixedTarget == null) {
            fixedTarget = new ArrayList<>();
        }
        return this.fixedTarget;
    }

    public List<JaxbRegionTarget> getRegionTarget() {
        if (regionTarget == null) {
            regionTarget = new ArrayList<>();
        }
        return this.regionTarget;
    }

}
