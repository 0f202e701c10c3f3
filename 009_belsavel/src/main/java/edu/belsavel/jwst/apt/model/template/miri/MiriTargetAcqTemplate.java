/*
 * Abstract base for MIRI templates that include a target acquisition. It holds a user-chosen
 * acquisition target, an acquisition filter and one acquisition exposure, and serves them through
 * the generic target-acquisition interface. The constraint method updatedAcqRequired links three
 * things to whether the chosen target is something other than PredefinedTarget.NONE: whether the
 * filter and group-count fields are required and editable, and whether the exposure is active.
 * getAcqProperties and hasTargetAcqEnabled read that same choice. Durations and boresight offsets
 * come from the shared sPrd manager, and calculateBoresightCorrection and createTABlockPointing
 * build the geometry for the acquisition pointing.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public abstract class MiriTargetAcqTemplate extends MiriTemplate implements TargetAcqTemplate {

    // Time to compile (in OSS steps) prior to a target acquisition. This does not include the compilation time for
    // science exposures, the two are computed indipendently
    private static final int OSS_TA_COMPILATION_TIME = sPrd.getMiriTargetAcqCompilationDuration();

    // Acquisition APT fields
    final AutoConstrainedSelection<Target> acqTargetChooser = JwstTemplateFieldFactory.makeAcqTargetField(this, true);
    /**
     * Field name for the acquisition filter; it is passed to makeFilterField so this selection is
     * registered apart from the science field named "Filter".
     */
    public static final String ACQ_FILTER = "AcqFilter";
    /**
     * The factory starts this field with every MiriFilter as a legal value; the constructor then
     * narrows the list.
     */
    protected final CosiConstrainedSelection<MiriInstrument.MiriFilter> acqFilter = MiriTemplateFieldFactory.makeFilterField(this, ACQ_FILTER);

    // The time and other parameters for the acquisition exposure
    final MiriAcqExposure fAcqExposure;

    // Fake exposure created to store the block acq
    private final MiriTaBlockAcqExposure fTABlockExposure = new MiriTaBlockAcqExposure(this);

    MiriTargetAcqTemplate(String iName) {
        super(iName);

        // Replaces the factory's full filter list with the instrument's acquisition filters before
        // any value is chosen.
        acqFilter.setLegalValues(MiriInstrument.getInstance().getAcqFilters());
        fAcqExposure = new MiriAcqExposure(this);

        add(fAcqExposure, true);

        // Only the target chooser and the filter become template properties; the readout pattern,
        // groups and ETC id stay on fAcqExposure and are reached through the delegating accessors
        // below.
        setProperties(new TinaField[]{acqTargetChooser, acqFilter});
        addTAcqTemplateDiagnostics(acqTargetChooser);
        // Kept as the last constructor step, after every field exists, matching the same call with
        // its own class at the end of MiriTemplate's constructor.
        Cosi.completeInitialization(this, MiriTargetAcqTemplate.class);
    }

    @Override
    public List<TinaField> getAcqProperties() {
        // The filter is listed only while the acquisition exposure is active, which
        // updatedAcqRequired allows only for a target other than NONE; with NONE the list holds
        // just the target chooser.
        return getAcqExposure().isActive() ? ImmutableList.of(acqTargetChooser, acqFilter) : ImmutableList.of(acqTargetChooser);
    }

    @Override
    public Target getUserAcqTarget() {
        return acqTargetChooser.get();
    }

    @Override
    public String getAcqTargetAsSerializationString() {
        return acqTargetChooser.getValueAsSerializationString();
    }

    @Override
    public void setAcqTargetFromSerializationString(String iTarg) {
        acqTargetChooser.setValueFromSerializationString(iTarg);
    }

    @Override
    public boolean hasTargetAcqEnabled() {
        // Both checks must pass: a NONE target turns acquisition off even when the parent reports
        // it as enabled.
        return getUserAcqTarget() != PredefinedTarget.NONE && super.hasTargetAcqEnabled();
    }

    @Override
    public MiriInstrument.MiriFilter getAcqFilter() {
        return acqFilter.get();
    }

    public String getAcqFilterAsString() {
        return acqFilter.getValueAsString();
    }

    public void setAcqFilter(MiriInstrument.MiriFilter iFilter) {
        acqFilter.set(iFilter);
    }

    public MiriInstrument.MiriReadoutPattern getAcqReadoutPattern() {
        return fAcqExposure.getReadoutPattern();
    }

    /**
     * Readout pattern, group count and ETC id live on the acquisition exposure, so these string
     * accessors forward to fAcqExposure.
     */
    public String getAcqReadoutPatternAsSerializationString() {
        return fAcqExposure.getReadoutPatternAsString();
    }

    public void setAcqReadoutPatternFromSerializationString(String iReadoutPattern) {
        fAcqExposure.setReadoutPatternFromString(iReadoutPattern);
    }

    public String getAcqGroupsAsSerializationString() {
        return fAcqExposure.getNumberOfGroupsAsString();
    }

    public void setAcqGroupsFromSerializationString(String iGroups) {
        fAcqExposure.setNumberOfGroupsFromString(iGroups);
    }

    public String getAcqEtcIdAsString() {
        return fAcqExposure.getEtcId();
    }

    public void setAcqEtcIdFromString(String iEtcId) {
        fAcqExposure.setEtcId(iEtcId);
    }

    @Override
    public MiriAcqExposure getAcqExposure() {
        return fAcqExposure;
    }

    @Override
    public  List<? extends JwstExposureSpecification> getAllExposures() {
        // Each call builds a fresh list, with the science exposures first and the acquisition
        // exposure appended last; the placeholder fTABlockExposure is not included.
        List<JwstExposureSpecification> lExposures = new ArrayList<>();
        lExposures.addAll(getExposures());
        lExposures.add(getAcqExposure());
        return lExposures;
    }

    /**
     * @return The time it takes us to compile a target acquisition
     */
    static int getTargetAcqCompilationTime() {
        // Read once from PRD when the class loads, and kept separate from the science compilation
        // time defined in MiriTemplate.
        return OSS_TA_COMPILATION_TIME;
    }

    @Override
    public int getTargetLocateTime(JwstVisit iVisit, List<JwstPointing> iPointings) {
        // Ignores the visit and pointings and returns one fixed PRD duration.
        return sPrd.getMiriTargetLocateDuration();
    }

    /**
     * Compute the aperture reference for science position the real V2 for the acq target based
     * on the science aperture and science filter
     */
    Point2D.Double calculateBoresightCorrection(SiafEntry iAcqAperture, SiafEntry iScienceAperture, MiriInstrument.MiriFilter iScienceFilter) {
        // The TA offset is looked up for the science aperture with the acquisition filter, while
        // the second lookup pairs the same aperture with the science filter.
        Point2D.Double lTaBoresightCorrection  = sPrd.getMiriBoresightTaOffset(iScienceAperture, getAcqFilter());
        Point2D.Double lSciBoresightCorrection = sPrd.getMiriBoresightSciOffset(iScienceAperture, iScienceFilter);

        // Adds both x offsets to the acquisition aperture's V2Ref and both y offsets to its V3Ref,
        // in arcseconds; offsets (0.1, -0.2) and (0.05, 0.3) move V2 by 0.15 and V3 by 0.1.
        Coords v2v3Offset = new Coords(iAcqAperture.V2Ref.plus(Angle.arcsecs(lTaBoresightCorrection.getX() + lSciBoresightCorrection.getX())),
                iAcqAperture.V3Ref.plus(Angle.arcsecs(lTaBoresightCorrection.getY() + lSciBoresightCorrection.getY())));

        // The shifted V2/V3 point is returned in the acquisition aperture's ideal frame.
        return iAcqAperture.vToIdlPrecise(v2v3Offset);
    }

    /**
     * With a NONE target the filter and group count become optional and read-only and the exposure
     * goes inactive, which also removes the filter from getAcqProperties.
     */
    @CosiConstraint
    protected void updatedAcqRequired() {
        boolean lHasAcq = getUserAcqTarget() != PredefinedTarget.NONE;
        acqFilter.setRequired(lHasAcq);
        acqFilter.setEditable(lHasAcq);
        fAcqExposure.numberOfGroupsField.setRequired(lHasAcq);
        fAcqExposure.numberOfGroupsField.setEditable(lHasAcq);
        fAcqExposure.setActive(lHasAcq);
    }

    /**
     * Built on the placeholder fTABlockExposure, with zeros for the four numeric arguments and a
     * zero offset point. It uses the actual acquisition target and offset, is typed as a
     * target-acquisition pointing that breaks at target level, and is explicitly visible.
     */
    protected JwstPointing createTABlockPointing(SiafEntry iAperture) {
        return new JwstPointing(fTABlockExposure, 0, 0, 0, 0, iAperture,
                                getActualAcqTarget(), getAcqOffset(), new Point2D.Double(0, 0), JwstPointing.VisitBreakingLevel.TARGET,
                                JwstPointing.PointingType.TARGET_ACQUISITION, JwstPointing.PointingVisibility.EXPLICIT);
    }

}
