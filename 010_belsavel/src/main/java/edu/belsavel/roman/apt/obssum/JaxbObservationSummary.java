/*
 * Root binding of the observation summary document; it is the only type in this package marked as
 * an XML root element, and its schema type is anonymous. Scalar totals and flags are set through
 * setters, while the four repeated parts (diagnostics, fixed targets, region targets, pass plans)
 * have only getters that return the live list, created on first access, so callers fill them by
 * adding to it. Elements are written in the declared property order, scalars first and lists last.
 */
package edu.belsavel.roman.apt.obssum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The WFI observation summary of a Roman program: totals, schedulability, diagnostics, targets and pass plans.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "hasCalibrations",
    "aptVersion",
    "schemaVersion",
    "totalHoursExposing",
    "totalHoursCharged",
    "targetOfOpportunityActivations",
    "schedulable",
    "unschedulableExplanation",
    "diagnostic",
    "fixedTarget",
    "regionTarget",
    "passPlan"
})
@XmlRootElement(name = "ObservationSummary")
public class JaxbObservationSummary {

    @XmlElement(name = "HasCalibrations")
    protected Boolean hasCalibrations;
    @XmlElement(name = "APTVersion")
    protected String aptVersion;
    @XmlElement(name = "SchemaVersion")
    protected Integer schemaVersion;
    // BigDecimal keeps the hours exactly as given, so the marshalled text carries no binary
    // rounding from a float.
    @XmlElement(name = "TotalHoursExposing")
    protected BigDecimal totalHoursExposing;
    @XmlElement(name = "TotalHoursCharged")
    protected BigDecimal totalHoursCharged;
    @XmlElement(name = "TargetOfOpportunityActivations")
    protected Integer targetOfOpportunityActivations;
    // Null leaves the flag out; the explanation field below is set on its own and is not tied to
    // this flag here.
    @XmlElement(name = "Schedulable")
    protected Boolean schedulable;
    @XmlElement(name = "UnschedulableExplanation")
    protected String unschedulableExplanation;
    // Repeated element: each list entry becomes one Diagnostic element, and an empty or null list
    // writes none.
    @XmlElement(name = "Diagnostic")
    protected List<JaxbDiagnostic> diagnostic;
    @XmlElement(name = "FixedTarget")
    protected List<JaxbFixedTarget> fixedTarget;
    @XmlElement(name = "RegionTarget")
    protected List<JaxbRegionTarget> regionTarget;
    @XmlElement(name = "PassPlan")
    protected List<JaxbPassPlan> passPlan;

    public void setHasCalibrations(Boolean value) {
        this.hasCalibrations = value;
    }

    public void setAPTVersion(String value) {
        this.aptVersion = value;
    }

    public void setSchemaVersion(Integer value) {
        this.schemaVersion = value;
    }

    public void setTotalHoursExposing(BigDecimal value) {
        this.totalHoursExposing = value;
    }

    public void setTotalHoursCharged(BigDecimal value) {
        this.totalHoursCharged = value;
    }

    public void setTargetOfOpportunityActivations(Integer value) {
        this.targetOfOpportunityActivations = value;
    }

    public void setSchedulable(Boolean value) {
        this.schedulable = value;
    }

    public void setUnschedulableExplanation(String value) {
        this.unschedulableExplanation = value;
    }

    public List<JaxbDiagnostic> getDiagnostic() {
        // Lazy creation means this getter never returns null, and each call returns the same list,
        // so additions made through it are kept.
        if (diagnostic == null) {
            diagnostic = new ArrayList<>();
        }
        return this.diagnostic;
    }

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

    public List<JaxbPassPlan> getPassPlan() {
        if (passPlan == null) {
            passPlan = new ArrayList<>();
        }
        return this.passPlan;
    }

}
