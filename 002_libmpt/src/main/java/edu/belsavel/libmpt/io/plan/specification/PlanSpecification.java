/*
 * The serialisable form of a Plan for JSON and XML. The Plan constructor flattens a plan into
 * names, degrees and nested specifications. toPlan rebuilds a Plan, filling in defaults for absent
 * values and resolving catalogs by name. A shutter conflict model is built once from the stored
 * planner specification and shared by every rebuilt configuration.
 */
package edu.belsavel.libmpt.io.plan.specification;

import com.fasterxml.jackson.annotation.JsonProperty;

import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PlanError;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.planner.Stat;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "plan")
public class PlanSpecification {

    @JsonProperty
    @XmlAttribute
    private String instrument = "JWST/NIRSpec";

    @JsonProperty
    @XmlAttribute
    private String name;

    /**
     * Boxed Double so that an absent angle stays null and toPlan can fall back to zero.
     */
    @JsonProperty
    @XmlAttribute
    private Double aperturePA;

    @JsonProperty
    @XmlAttribute
    private Double theta;

    @JsonProperty
    @XmlElement
    private CatalogSpecification catalog;

    @JsonProperty
    @XmlElement
    private CoordSpecification referencePointing;

    @JsonProperty
    @XmlElement(name = "config")
    private List<PlannedConfigurationSpecification> configs;

    @JsonProperty
    @XmlElement
    private Set<Stat> stats;

    @JsonProperty
    @XmlElement
    private List<PlanError> errors;

    @JsonProperty
    @XmlElement
    private PlannerSpecification plannerSpecification;

    public PlanSpecification() {
    }

    public PlanSpecification(Plan iPlan) {
        assert iPlan != null;
        this.name = iPlan.getName();
        if (iPlan.getCatalog() != null) {
            // The primary and filler candidate sets are recorded by name beside the main catalog.
            this.catalog = new CatalogSpecification(iPlan.getCatalog(), iPlan.findPrimaryCandidateSet(), iPlan.findFillerCandidateSet());
        }
        if (iPlan.getReferencePointing() != null) {
            this.referencePointing = new CoordSpecification(iPlan.getReferencePointing());
        }
        if (iPlan.getApa() != null) {
            this.aperturePA = iPlan.getApa().inDegrees();
        }
        if (iPlan.getTheta() != null) {
            this.theta = iPlan.getTheta().inDegrees();
        }
        // Each planned configuration becomes its own specification in the plan's iteration order.
        if (iPlan.getConfigs() != null) {
            this.configs = iPlan.getConfigs().stream()
                    .map(PlannedConfigurationSpecification::new)
                    .collect(Collectors.toList());
        }
        this.errors = iPlan.getErrors();
        this.stats = iPlan.getStats();
        this.plannerSpecification = iPlan.getPlannerSpecification();
    }

    @SuppressWarnings("unchecked")
    public Plan toPlan(InstrumentModel iModel, Collection<SourceCatalog> iCatalogs) {
        assert iModel != null;
        assert iCatalogs != null;

        Plan lPlan = new Plan();
        lPlan.setName(this.name);

        // Missing pointing and angles default to Coords.ZERO and Angle.ZERO, so a plan without
        // them still rebuilds.
        Coords lRefPointing = this.referencePointing != null ? this.referencePointing.toCoords() : Coords.ZERO;
        Angle lRefApa = this.aperturePA != null ? Angle.degrees(this.aperturePA) : Angle.ZERO;
        Angle lTheta = this.theta != null ? Angle.degrees(this.theta) : Angle.ZERO;
        lPlan.setReferencePointing(lRefPointing);
        lPlan.setApa(lRefApa);
        lPlan.setTheta(lTheta);

        SourceCatalog lCatalog = null;
        // Holds the resolved primary and filler catalogs. Being a set, it keeps one entry when
        // both names resolve to the same catalog.
        Set<SourceCatalog> lCatalogs = new HashSet<>();
        if (catalog != null) {
            // lCatalog stays null when no supplied catalog has the stored name. The configurations
            // then skip resolving drivers and fillers.
            lCatalog = catalog.getCatalog(iCatalogs);
            lPlan.setCatalog(lCatalog);
            lPlan.setPrimaryCatalog(catalog.getPrimaryCatalog(iCatalogs).orElse(null));
            lPlan.setFillerCatalog(catalog.getFillerCatalog(iCatalogs).orElse(null));
            if (lPlan.getPrimaryCatalog() != null) {
                lCatalogs.add(lPlan.getPrimaryCatalog());
            }
            if (lPlan.getFillerCatalog() != null) {
                lCatalogs.add(lPlan.getFillerCatalog());
            }
        }

        // The same conflict model instance is passed to every configuration below.
        MsaShutterConflictModel lConflictModel = iModel.makeShutterConflictModel(plannerSpecification);

        lPlan.setConfigs(getPlannedConfigurations(iModel, lConflictModel, lRefPointing, lRefApa, lTheta, lCatalog, lCatalogs));

        lPlan.setStats(this.stats);

        // Errors are added one at a time through addError. A null list adds none.
        if (this.errors != null) {
            this.errors.forEach(lPlan::addError);
        }
        lPlan.setPlannerSpecification(this.plannerSpecification);

        return lPlan;
    }

    private LinkedHashSet<PlannedConfiguration> getPlannedConfigurations(InstrumentModel iModel, MsaShutterConflictModel iConflictModel, Coords iRefPointing, Angle iRefApa, Angle iTheta, SourceCatalog iCatalog, Set<SourceCatalog> iCatalogs) {
        // The reference APA is converted to V3PA once and reused for every configuration. A null
        // configs list yields an empty set through Stream.ofNullable, and the LinkedHashSet keeps
        // the stored order.
        final Angle lRefV3pa = iModel.msaModel().apaToV3pa(iRefApa);
        return Stream.ofNullable(configs)
                .flatMap(Collection::stream)
                .map(c -> c.toPlannedConfiguration(iModel, iConflictModel, iRefPointing, lRefV3pa, iTheta, iCatalog, iCatalogs))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

}
