/*
 * Holds every option a planning run is configured with: a plan name, the aperture position angle,
 * an optional theta and one sub-specification per topic (candidates, masking, wavelength range,
 * slitlet, pointing, grating, search grid, slit search, search parameters). It is mutable, and
 * every component starts null until its setter fills it in, while the name starts at a
 * placeholder. Equality and hashing are computed component by component. addDescription writes a
 * report by calling each present component's own addDescription in a fixed order, and it picks
 * either the slit-search or the search-grid component by pointing mode.
 */
package edu.belsavel.libmpt.planner.specification;

import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.planner.rules.MsaSweetSpot;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.utilities.io.TabularReportBuilder;

import java.util.Objects;
import java.util.Optional;

import static edu.belsavel.libmpt.planner.specification.PointingSpecification.PointingMode.GRID_SEARCH;
import static edu.belsavel.libmpt.planner.specification.PointingSpecification.PointingMode.MOS_FS;
import static java.util.Optional.ofNullable;

/**
 * The Slit and Sweet type parameters only fix the element types of the slitlet component; nothing
 * else in this class depends on them.
 */
public class PlannerSpecification<Slit extends MsaSlitlet, Sweet extends MsaSweetSpot> extends PlannerOptionSpecification {

    private Angle fPlanAngle = null;
    /**
     * Unlike the other components, theta is handed out wrapped in an Optional, so callers and the
     * report treat an unset theta as absent rather than as null; the report prints "None" for it.
     */
    private Angle fTheta = null;
    private CandidateSpecification fCandidates = null;
    private MaskingSpecification fMaskingSpec = null;
    private WavelengthRangeSpecification fWavelengthRangeSpec = null;
    private SlitletSpecification<Slit, Sweet> fSlitSpec = null;
    private PointingSpecification fPointingSpec = null;
    private GratingSpecification gratingSpecification = null;
    private SearchGridSpecification fSearchGridSpec = null;
    private SlitSearchSpecification fSlitSearchSpec = null;
    private SearchParametersSpecification fSearchParameters = null;
    /**
     * The name is the one field with a non-null default, so the "Plan Name" row has text unless
     * setPlanName is given null.
     */
    private String fPlanName = "Some Plan";

    public PlannerSpecification() {
    }

    public CandidateSpecification getCandidates() {
        return fCandidates;
    }

    public void setCandidates(CandidateSpecification iSpec) {
        fCandidates = iSpec;
    }

    public MaskingSpecification getMaskingSpecification() {
        return fMaskingSpec;
    }

    public void setMaskingSpecification(MaskingSpecification iSpec) {
        fMaskingSpec = iSpec;
    }

    public WavelengthRangeSpecification getWavelengthRangeSpecification() {
        return fWavelengthRangeSpec;
    }

    public void setWavelengthRangeSpecification(WavelengthRangeSpecification iSpec) {
        fWavelengthRangeSpec = iSpec;
    }

    public SlitletSpecification<Slit, Sweet> getSlitSpecification() {
        return fSlitSpec;
    }

    public void setSlitSpecification(SlitletSpecification<Slit, Sweet> iSpec) {
        fSlitSpec = iSpec;
    }

    public PointingSpecification getPointingSpecification() {
        return fPointingSpec;
    }

    public void setPointingSpecification(PointingSpecification iSpec) {
        fPointingSpec = iSpec;
    }

    public GratingSpecification getGratingSpecification() {
        return gratingSpecification;
    }

    public void setGratingSpecification(GratingSpecification iSpec) {
        this.gratingSpecification = iSpec;
    }

    public SearchGridSpecification getSearchGridSpecification() {
        return fSearchGridSpec;
    }

    public void setSearchGridSpecification(SearchGridSpecification iSpec) {
        fSearchGridSpec = iSpec;
    }

    public SlitSearchSpecification getSlitSearchSpecification() {
        return fSlitSearchSpec;
    }

    public void setSlitSearchSpecification(SlitSearchSpecification iSpec) {
        fSlitSearchSpec = iSpec;
    }

    public SearchParametersSpecification getSearchParameters() {
        return fSearchParameters;
    }

    public void setSearchParameters(SearchParametersSpecification iSpec) {
        fSearchParameters = iSpec;
    }

    public Angle getPlanAngle() {
        return fPlanAngle;
    }

    public void setPlanAngle(Angle iAngle) {
        fPlanAngle = iAngle;
    }

    public Optional<Angle> getTheta() {
        return Optional.ofNullable(fTheta);
    }

    public void setTheta(Angle iAngle) {
        this.fTheta = iAngle;
    }

    public String getPlanName() {
        return fPlanName;
    }

    public void setPlanName(String name) {
        fPlanName = name;
    }

    @Override
    public int hashCode() {
        // Summing the component hashes makes the result independent of component order, and int
        // overflow wraps silently; null components add 0 through Objects.hashCode. The hash reads
        // a subset of the fields that equals compares (it leaves out the slit-search component),
        // which still gives equal specifications equal hashes.
        return (int) (34168 + Objects.hashCode(getPlanAngle())
                + Objects.hashCode(getPlanName())
                + Objects.hashCode(getSlitSpecification())
                + Objects.hashCode(getPointingSpecification())
                + Objects.hashCode(getGratingSpecification())
                + Objects.hashCode(getSearchGridSpecification())
                + Objects.hashCode(getSearchParameters())
                + Objects.hashCode(getMaskingSpecification())
                + Objects.hashCode(getWavelengthRangeSpecification())
                + Objects.hashCode(getCandidates()));
    }

    @Override
    public boolean equals(Object obj) {
        // The check uses the raw type, so the Slit and Sweet type arguments are not compared and a
        // subclass instance can match; each component is then compared with Objects.equals, which
        // treats two null components as equal.
        if (obj instanceof  PlannerSpecification) {
            PlannerSpecification psObj = (PlannerSpecification) obj;
            return Objects.equals(getPlanAngle(), psObj.getPlanAngle()) &&
                    Objects.equals(getPlanName(), psObj.getPlanName()) &&
                    Objects.equals(getSlitSpecification(), psObj.getSlitSpecification()) &&
                    Objects.equals(getPointingSpecification(), psObj.getPointingSpecification()) &&
                    Objects.equals(getGratingSpecification(), psObj.getGratingSpecification()) &&
                    Objects.equals(getSearchGridSpecification(), psObj.getSearchGridSpecification()) &&
                    Objects.equals(getSlitSearchSpecification(), psObj.getSlitSearchSpecification()) &&
                    Objects.equals(getSearchParameters(), psObj.getSearchParameters()) &&
                    Objects.equals(getMaskingSpecification(), psObj.getMaskingSpecification()) &&
                    Objects.equals(getWavelengthRangeSpecification(), psObj.getWavelengthRangeSpecification()) &&
                    Objects.equals(getCandidates(), psObj.getCandidates());
        }
        return false;
    }

    @Override
    public void addDescription(TabularReportBuilder iBuilder) {
        // Rows appear in a fixed order: name, candidates, position angle, theta, then masking,
        // wavelength range, slitlet, pointing, the mode-specific search component, grating and
        // search parameters; a null component is skipped through ofNullable rather than printing a
        // row.
        iBuilder.appendDataRow("Plan Name", getPlanName());
        ofNullable(getCandidates()).ifPresent(spec -> spec.addDescription(iBuilder));
        iBuilder.appendDataRow("Aperture PA", getPlanAngle().toString());
        iBuilder.appendDataRow("Theta", getTheta().map(Angle::toString).orElse("None"));
        ofNullable(getMaskingSpecification()).ifPresent(spec -> spec.addDescription(iBuilder));
        ofNullable(getWavelengthRangeSpecification()).ifPresent(spec -> spec.addDescription(iBuilder));
        ofNullable(getSlitSpecification()).ifPresent(spec -> spec.addDescription(iBuilder));
        ofNullable(getPointingSpecification()).ifPresent(spec -> spec.addDescription(iBuilder));
        // The search component shown depends on the pointing mode: MOS_FS prints the slit-search
        // pairs and GRID_SEARCH prints the search grid. Any other mode, or no pointing component
        // at all, prints neither, even if one is set.
        if (getPointingSpecification() != null) {
            if (getPointingSpecification().getPointingMode() == MOS_FS) {
                ofNullable(getSlitSearchSpecification()).ifPresent(spec -> spec.addDescription(iBuilder));
            } else if (getPointingSpecification().getPointingMode() == GRID_SEARCH) {
                ofNullable(getSearchGridSpecification()).ifPresent(spec -> spec.addDescription(iBuilder));
            }
        }
        ofNullable(getGratingSpecification()).ifPresent(spec -> spec.addDescription(iBuilder));
        ofNullable(getSearchParameters()).ifPresent(spec -> spec.addDescription(iBuilder));
    }

}
