/*
 * JAXB binding of one observation inside a pass plan, written field by field in the declared order
 * from observing mode to target. Counts and durations are boxed integers and the data volume is a
 * float, so any of them may be left null, which writes no element. The target is held as a plain
 * string rather than as a nested target binding.
 */
package edu.belsavel.roman.apt.obssum;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One observation of a pass plan: its mode and optical element, its times and data volume, and its target.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Observation", propOrder = {
    "observingMode",
    "opticalElement",
    "numberOfIterations",
    "totalSecondsExposing",
    "totalSecondsOverhead",
    "totalDataVolumeMB",
    "targetOfOpportunity",
    "target"
})
public class JaxbObservation {

    @XmlElement(name = "ObservingMode")
    protected String observingMode;
    @XmlElement(name = "OpticalElement")
    protected String opticalElement;
    @XmlElement(name = "NumberOfIterations")
    protected Integer numberOfIterations;
    // Whole seconds only; this Integer field cannot carry fractions, unlike the data volume below.
    @XmlElement(name = "TotalSecondsExposing")
    protected Integer totalSecondsExposing;
    @XmlElement(name = "TotalSecondsOverhead")
    protected Integer totalSecondsOverhead;
    // Megabytes as a Float, the one non-integer quantity in this binding.
    @XmlElement(name = "TotalDataVolumeMB")
    protected Float totalDataVolumeMB;
    // Boolean wrapper: a null value omits the element instead of writing false.
    @XmlElement(name = "TargetOfOpportunity")
    protected Boolean targetOfOpportunity;
    @XmlElement(name = "Target")
    protected String target;

    public void setObservingMode(String value) {
        this.observingMode = value;
    }

    public void setOpticalElement(String value) {
        this.opticalElement = value;
    }

    public void setNumberOfIterations(Integer value) {
        this.numberOfIterations = value;
    }

    public void setTotalSecondsExposing(Integer value) {
        this.totalSecondsExposing = value;
    }

    public void setTotalSecondsOverhead(Integer value) {
        this.totalSecondsOverhead = value;
    }

    public void setTotalDataVolumeMB(Float value) {
        this.totalDataVolumeMB = value;
    }

    public void setTargetOfOpportunity(Boolean value) {
        this.targetOfOpportunity = value;
    }

    public void setTarget(String value) {
        this.target = value;
    }

}
