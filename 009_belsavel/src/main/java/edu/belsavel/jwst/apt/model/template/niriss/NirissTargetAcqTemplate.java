/*
 * Defines the target-acquisition part shared by NIRISS templates: an acquisition target chooser,
 * an acquisition mode, a fixed acquisition filter and one embedded acquisition exposure. Most
 * getters and setters forward to those fields or to that exposure. The constraint
 * updatedAcqRequired ties them together: choosing PredefinedTarget.NONE makes the mode and group
 * count optional and read-only and deactivates the exposure, which shrinks getAcqProperties to the
 * target chooser alone. Timing values come from the PRD manager inherited from NirissTemplate.
 * Each concrete subclass supplies the acquisition subarray.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class NirissTargetAcqTemplate extends NirissTemplate implements TargetAcqTemplate {

    /**
     * Field name passed to the filter factory when the acquisition filter field is built.
     */
    public static final String ACQ_FILTER = "AcqFilter";

    /**
     * Odd group counts from 3 to 19, wrapped so callers cannot modify the list.
     */
    public static final List<Integer> LEGAL_GROUPS = Collections.unmodifiableList(Arrays.asList(3, 5, 7, 9, 11, 13, 15, 17, 19));
    public static final String TACQ_TARGET = "Niriss Target Acq Target";

    /**
     * Read once from the inherited PRD manager when the class loads, so
     * getTargetAcqCompilationTime returns the same value for the life of the class.
     */
    private static final int OSS_TA_COMPILATION_TIME = sPrd.getNirissTargetAcqCompilationDuration();
    /**
     * Four offsets that start and end at (0, 0), built once as an ImmutableList in the static
     * block and returned as the same instance to every caller of getAcqDithers.
     */
    private static final List<Point2D.Double> sNirissAcqDithers;

    static {
        // Target Acq dithers.
        sNirissAcqDithers = ImmutableList.of(new Point2D.Double(0, 0),
                new Point2D.Double(-0.1308, -0.2616),
                new Point2D.Double(-0.1962, 0.3290),
                new Point2D.Double(0, 0));
    }

    /**
     * Built in the field initializer, which runs after the NirissTemplate constructor; its legal
     * values come from the instrument's acquisition filter set rather than all filters.
     */
    protected final CosiConstrainedSelection<NirissInstrument.NirissFilter> fAcqFilter = NirissTemplateFieldFactory.makeAcqFilterField(this, ACQ_FILTER);
    protected final CosiConstrainedSelection<NirissInstrument.NirissAcqMode> fAcqMode;

    protected final NirissAcqExposure fTacqExposure;

    /**
     * Holds the user's acquisition target; PredefinedTarget.NONE is the value that switches
     * acquisition off throughout this class.
     */
    protected CosiTinaField<Target> fAcqTargetChooser;

    public NirissTargetAcqTemplate(String iName) {
        super(iName);
        // Locks the filter at F480M: it is set and then made read-only, so users cannot pick
        // another acquisition filter.
        fAcqFilter.set(NirissInstrument.NirissFilter.F480M);
        fAcqFilter.setEditable(false);
        fAcqMode = NirissTemplateFieldFactory.makeAcqModeField(this);
        fTacqExposure = new NirissAcqExposure(this);

        fAcqTargetChooser = JwstTemplateFieldFactory.makeAcqTargetField(this, true);

        // Registers the acquisition exposure as a child of this template before marking it
        // embedded.
        add(fTacqExposure, true);

        fTacqExposure.setEmbedded(true);

        // Same field order that getAcqProperties returns when the acquisition exposure is active.
        setProperties(new TinaField[]{fAcqTargetChooser, fAcqMode, fAcqFilter});

        addTAcqTemplateDiagnostics(fAcqTargetChooser);

        // Called last, after every field above is assigned, with this class as the argument, as
        // NirissTemplate's constructor does for its own class.
        Cosi.completeInitialization(this, NirissTargetAcqTemplate.class);
    }

    /**
     * Get the acq properties. Only the acq target is shown while the acq exposure is inactive.
     **/
    @Override
    public List<TinaField> getAcqProperties() {
        // The list depends on the exposure's active flag, which updatedAcqRequired sets: with a
        // real target all three fields are returned, with NONE only the chooser.
        return getAcqExposure().isActive() ? ImmutableList.of(fAcqTargetChooser, fAcqMode, fAcqFilter) : ImmutableList.of(fAcqTargetChooser);
    }

    /**
     * Separate from getSubarray, which NirissTemplate fixes at FULL; each subclass chooses the
     * acquisition subarray.
     */
    public abstract NirissInstrument.NirissSubarray getAcqSubarray();

    @Override
    public List<? extends JwstExposureSpecification> getAllExposures() {
        // Builds a new list on each call, science exposures first and the acquisition exposure
        // last, so callers can modify it without touching the template.
        List<JwstExposureSpecification> lExposures = new ArrayList<>();
        lExposures.addAll(getExposures());
        lExposures.add(getAcqExposure());
        return lExposures;
    }

    @Override
    public NirissInstrument.NirissFilter getAcqFilter() {
        return fAcqFilter.get();
    }

    @Override
    public List<Point2D.Double> getAcqDithers(SiafEntry iAcqAperture) {
        // The aperture is ignored: every aperture gets the same four offsets.
        return sNirissAcqDithers;
    }

    @Override
    public NirissAcqExposure getAcqExposure() {
        return fTacqExposure;
    }

    public NirissInstrument.NirissAcqMode getAcqMode() {
        return fAcqMode.get();
    }

    public void setAcqMode(NirissInstrument.NirissAcqMode iMode) {
        fAcqMode.set(iMode);
    }

    public String getAcqModeAsString() {
        return fAcqMode.getValueAsString();
    }

    public void setAcqModeFromString(String iMode) {
        fAcqMode.setValueFromString(iMode);
    }

    public String getAcqTargetAsString() {
        return fAcqTargetChooser.getValueAsString();
    }

    @Override
    public String getAcqTargetAsSerializationString() {
        return fAcqTargetChooser.getValueAsSerializationString();
    }

    public void setAcqTarget(Target iTarget) {
        fAcqTargetChooser.set(iTarget);
    }

    public void setAcqTargetFromString(String iAcq) {
        fAcqTargetChooser.setValueFromString(iAcq);
    }

    @Override
    public void setAcqTargetFromSerializationString(String iAcq) {
        fAcqTargetChooser.setValueFromSerializationString(iAcq);
    }

    @Override
    public Target getUserAcqTarget() {
        return fAcqTargetChooser.get();
    }

    public void setAcqReadoutPattern(NirissInstrument.NirissReadoutPattern iPattern) {
        fTacqExposure.setReadoutPattern(iPattern);
    }

    public void setAcqReadoutPatternFromString(String iPattern) {
        fTacqExposure.setReadoutPatternFromString(iPattern);
    }

    public NirissInstrument.NirissReadoutPattern getAcqReadoutPattern() {
        return fTacqExposure.getReadoutPattern();
    }

    public String getAcqReadoutPatternAsString() {
        return fTacqExposure.getReadoutPatternAsString();
    }

    public void setAcqGroups(Integer iGroups) {
        fTacqExposure.setNumberOfGroups(iGroups);
    }

    public void setAcqGroupsFromString(String iGroups) {
        fTacqExposure.setNumberOfGroupsFromString(iGroups);
    }

    public Integer getAcqGroups() {
        return fTacqExposure.getNumberOfGroups();
    }

    public String getAcqGroupsAsString() {
        return fTacqExposure.getNumberOfGroupsAsString();
    }

    public void setAcqEtcIdFromString(String iEtcId) {
        fTacqExposure.setEtcId(iEtcId);
    }

    public String getAcqEtcIdAsString() {
        return fTacqExposure.getEtcId();
    }

    @Override
    public boolean hasTargetAcqEnabled() {
        // Both must hold: a target other than NONE is chosen, and the base template's own check
        // passes.
        return getUserAcqTarget() != PredefinedTarget.NONE && super.hasTargetAcqEnabled();
    }

    public static int getTargetAcqCompilationTime() {
        return OSS_TA_COMPILATION_TIME;
    }

    @Override
    public int getTargetLocateTime(JwstVisit iVisit, List<JwstPointing> iPointings) {
        // Fixed PRD duration; the visit and pointings are not consulted.
        return sPrd.getNirissTargetLocateDuration();
    }

    @Override
    public int getCenteringSamTime() {
        // Always zero for this class unless a subclass overrides it.
        return 0;
    }

    @CosiConstraint
    protected void updatedAcqRequired() {

        boolean lHasAcq = getUserAcqTarget() != PredefinedTarget.NONE;

        // Mode and group count are required and editable exactly when an acquisition target is
        // set; with NONE they are optional and locked.
        fAcqMode.setRequired(lHasAcq);
        fAcqMode.setEditable(lHasAcq);

        fTacqExposure.numberOfGroupsField.setRequired(lHasAcq);
        fTacqExposure.numberOfGroupsField.setEditable(lHasAcq);

        // Deactivating the exposure also hides the mode and filter fields, because
        // getAcqProperties checks isActive.
        fTacqExposure.setActive(lHasAcq);
    }
}
