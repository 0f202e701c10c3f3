/*
 * Holds one planned exposure: the setup, a PointingAndOrient, the chosen target set with its
 * summed weight, the planned configuration, shutter and nod offsets, metadata and the candidate
 * catalogs. Pointing queries such as position, V3PA, APA, theta and filter are forwarded to the
 * PointingAndOrient. A pointing must therefore be given, through the two-argument constructor or
 * setPointingAndOrient, before those queries are called. The target weight is computed once in
 * setTargetSet rather than on each read, so it stays in step only when the set is replaced through
 * that setter.
 */
package edu.belsavel.libmpt.plan;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ConfigurationMetaData;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.planner.NamedMsaObject;
import edu.belsavel.libmpt.planner.rules.Setup;
import edu.belsavel.libmpt.providers.MsaExposureInformation;
import edu.belsavel.util.angle.Angle;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

public class PlannedExposure extends NamedMsaObject implements MsaExposureInformation {

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////  Members  ////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public Setup setup;
    private PointingAndOrient pointing;
    /**
     * Starts as an empty immutable set, so size and weight reads work before setTargetSet is
     * called.
     */
    private Set<? extends Source> targetSet = ImmutableSet.of();
    private PlannedConfiguration config;
    private InstrumentModel.ShutterOffset shutterOffset;

    private MsaCoords basePointing = null;
    private Double dispersionOffset = null;
    private Double spatialOffset = null;
    /**
     * Cached sum of the target weights, kept in step by setTargetSet; starts at 0 to match the
     * empty default set.
     */
    private long targetSetWeight = 0;
    public ConfigurationMetaData metaData;
    /**
     * Catalogs whose candidates are merged by getAllCandidates; the field may be null or hold null
     * entries.
     */
    public Set<SourceCatalog> candidates;
    private int nodNumber = 0;

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////  Constructors  /////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public PlannedExposure() {
    }


    public PlannedExposure(Setup iSetup, PointingAndOrient iPointingAndOrient) {
        setup = iSetup;
        pointing = iPointingAndOrient;
    }


    /**
     * Copy constructor -- doesn't copy everything
     */
    public PlannedExposure(PlannedExposure other) {
        // Fields are copied by reference, so both exposures share the same target set, setup,
        // pointing, configuration, metadata and candidate set; basePointing, the two offsets and
        // nodNumber keep their defaults (null, null, null, 0).
        this.setName(other.getName());
        this.shutterOffset = other.shutterOffset;
        this.targetSet = other.targetSet;
        this.targetSetWeight = other.targetSetWeight;
        this.setup = other.setup;
        this.pointing = other.pointing;
        this.config = other.config;
        this.metaData = other.metaData;
        this.candidates = other.candidates;
    }

    public void setTargetSet(Set<? extends Source> iTargetSet) {
        if (iTargetSet != null) {
            // Sums Source.getWeight over the set, e.g. weights 3, 5 and 12 give 20; a null set
            // gives 0 but is still stored as null.
            targetSetWeight = iTargetSet.stream().mapToLong(Source::getWeight).sum();
        } else {
            targetSetWeight = 0;
        }
        targetSet = iTargetSet;
    }

    public Set<? extends Source> getTargetSet() {
        return targetSet;
    }

    public Optional<Configuration.FixedSlit> getFixedSlitSource() {
        // Needs a configuration set by setConfig; the Optional comes straight from it.
        return config.getFixedSlitInfo();
    }

    public long getTargetSetWeight() {
        return targetSetWeight;
    }

    public MsaCoords getBasePointing() {
        return basePointing;
    }

    public void setBasePointing(MsaCoords iBasePosition) {
        basePointing = iBasePosition;
    }

    public Double getDispersionOffset() {
        return dispersionOffset;
    }

    public Double getSpatialOffset() {
        return spatialOffset;
    }

    public void setDispersionOffset(Double iDispersionOffset) {
        dispersionOffset = iDispersionOffset;
    }

    public void setSpatialOffset(Double iSpatialOffset) {
        spatialOffset = iSpatialOffset;
    }

    public void setMetaData(ConfigurationMetaData iMetaData) {
        metaData = iMetaData;
    }

    /**
     * Forwarded to the pointing, which is null after the no-argument constructor until
     * setPointingAndOrient is called.
     */
    @Override
    public MsaCoords getPosition() {
        return pointing.getPointing();
    }

    public Setup getSetup() {
        return setup;
    }

    @Override
    public PointingAndOrient getPointingAndOrient() {
        return pointing;
    }

    @Override
    public Angle getV3Pa() {
        return pointing.getV3Pa();
    }

    public Angle getApa() {
        return pointing.getApa();
    }

    @Override
    public Angle getTheta() {
        return (pointing.getTheta());
    }

    @Override
    public Filter getFilter() {
        return (pointing.getFilter());
    }

    @Override
    public ConfigurationMetaData getMetaData() {
        return metaData;
    }

    public PlannedConfiguration getConfig() {
        return config;
    }


    public void setConfig(PlannedConfiguration iConfig) {
        config = iConfig;
    }


    /**
     * Merges each catalog's candidates in iteration order; the LinkedHashSet keeps first-seen
     * order and drops duplicates. Null catalogs and null candidate sets are skipped, so a null
     * field gives an empty set. A new set is built on each call, so changes to it do not reach the
     * catalogs.
     */
    public Set<Source> getAllCandidates() {
        Set<Source> lCandidates = new LinkedHashSet<>();
        if (candidates != null) {
            for (SourceCatalog s: candidates) {
                if (s != null && s.getCandidates() != null) {
                    lCandidates.addAll(s.getCandidates());
                }
            }
        }
        return lCandidates;
    }


    public void setCandidates(Set<SourceCatalog> iCandidates) {
        candidates = iCandidates;
    }

    public InstrumentModel.ShutterOffset getShutterOffset() {
        return shutterOffset;
    }

    public void setShutterOffset(InstrumentModel.ShutterOffset iShutterOffset) {
        shutterOffset = iShutterOffset;
    }

    public String getDescription() {
        // ra and dec are in arcseconds, the same way getRa and getDec in PointingAndOrient read
        // them, so dividing by 3600 gives degrees. For example, 540000 arcsec formats as 150.0000
        // with seven significant digits, and the orient uses three, so 45.678 degrees shows as
        // 45.7.
        return String.format("%s: %s,%s; Orient: %s; targetSetSize: %d",
                this.getName(),
                String.format("%.7g", pointing.getPointing().ra() / 3600.0),
                String.format("%.7g", pointing.getPointing().dec() / 3600.0),
                String.format("%.3g", pointing.getV3Pa().inDegrees()),
                getTargetSet().size()
        );
    }

    public Source findPrimarySource(Collection<InstrumentModel.ShutterIndex> iSlitlet) {
        // Needs both metaData and config set; the metadata searches the given shutters using this
        // exposure's configuration.
        return getMetaData().findPrimarySource(iSlitlet, getConfig());
    }

    public void setPointingAndOrient(PointingAndOrient pointingAndOrient) {
        this.pointing = pointingAndOrient;
    }
    @Override public String toString() {
        return "Exposure: " + getName();
    }

    public int getNodNumber() {
        return nodNumber;
    }


    public GratingFilter getGratingFilter() {
        // Needs a setup; the grating and filter come from it, not from the pointing's filter.
        return getSetup().getGratingFilter();
    }

    public void setNodNumber(int iNodNumber) {
        nodNumber = iNodNumber;
    }


}
