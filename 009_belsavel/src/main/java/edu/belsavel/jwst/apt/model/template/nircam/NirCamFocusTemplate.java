/*
 * Models a NIRCam focus template: three linear actuators (LAs), each with a starting step count,
 * sensor-unit reading and motor phase, plus a table of LA target positions and an embedded
 * exposure specification. Methods annotated as Cosi constraints derive values from these fields:
 * an average focus-move time per exposure from the step distances between successive table rows,
 * the exposure count from the row count, and error diagnostics when two starting step positions
 * are too far apart. getMechMoveOverhead adds the stored focus-move time to the filter and pupil
 * wheel move times. The constructor wires every field before calling Cosi.completeInitialization.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionButton;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamFocusTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.ArrayUtils;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.DiagnosticSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

/**
 * Adds LA starting fields, an LA position table and a restricted exposure spec to the inherited
 * NIRCam template fields, and overrides the overhead, aperture and attachment rules.
 */
public class NirCamFocusTemplate extends NirCamTemplate {

    static {
        // Runs once, when the class loads, so every instance of this template gets the focus form
        // builder.
        FormFactory.registerFormBuilder(NirCamFocusTemplate.class, new NirCamFocusTemplateFormBuilder<>());
    }

    /**
     * Only modules A and B can be chosen. getAperturesInternal maps each of them to a named
     * aperture.
     */
    private static final NirCamInstrument.NirCamModule[] LEGAL_MODULES =
            new NirCamInstrument.NirCamModule[] {NirCamInstrument.NirCamModule.A, NirCamInstrument.NirCamModule.B};

    // Defaults and limits for the linear actuator positions table.
    public static final String LINEAR_ACTUATORS = "Linear Actuator Positions";
    /**
     * The row-count diagnostic built in the constructor fires outside this inclusive range of 1 to
     * 10 rows.
     */
    public static final int LA_MIN_POSITIONS = 1;
    public static final int LA_MAX_POSITIONS = 10;

    /**
     * Built during field initialization, so the spec holds this template before the constructor
     * body runs. Its constructor throws on a null template.
     */
    private final NirCamFocusExposureSpec exposure = new NirCamFocusExposureSpec(this);

    // OSS compilation time for the focus template, taken from the PRD.
    private static final int OSS_FOCUS_COMPILATION_TIME = sPrd.getNirCamFocusCompilationDuration();

    // Linear actuator starting steps positions.
    private final CosiConstrainedInt steps1 = NirCamTemplateFieldFactory.makeLinearActuatorStepsField(this,
            "Starting Position in Steps", 1);
    /**
     * The trailing index, 1 to 3, is the actuator number that getStartStepsField maps back to this
     * field.
     */
    private final CosiConstrainedInt steps2 = NirCamTemplateFieldFactory.makeLinearActuatorStepsField(this,
            "Starting Position in Steps", 2);
    private final CosiConstrainedInt steps3 = NirCamTemplateFieldFactory.makeLinearActuatorStepsField(this,
            "Starting Position in Steps", 3);

    // Linear actuator starting sensor units positions.
    private final CosiConstrainedInt sensor1 = NirCamTemplateFieldFactory.makeLinearActuatorSensorUnitsField(this, 1);
    /**
     * Returned by getStartSensorUnitsField for index 2. Indices 1 and 3 map to the neighbouring
     * fields.
     */
    private final CosiConstrainedInt sensor2 = NirCamTemplateFieldFactory.makeLinearActuatorSensorUnitsField(this, 2);
    private final CosiConstrainedInt sensor3 = NirCamTemplateFieldFactory.makeLinearActuatorSensorUnitsField(this, 3);

    // Linear actuator motor phases at the starting position.
    private final CosiConstrainedInt phase1 = NirCamTemplateFieldFactory.makeLinearActuatorMotorPhaseField(this, 1);
    /**
     * Returned by getMotorPhaseField for index 2. Indices 1 and 3 map to the neighbouring fields.
     */
    private final CosiConstrainedInt phase2 = NirCamTemplateFieldFactory.makeLinearActuatorMotorPhaseField(this, 2);
    private final CosiConstrainedInt phase3 = NirCamTemplateFieldFactory.makeLinearActuatorMotorPhaseField(this, 3);

    /**
     * Builds each new table row with this template as its parent. The container uses it for the
     * "New LA Position" action.
     */
    private final CreationAction<NirCamLinearActuatorPosition> fFactory =
            new CreationAction<NirCamLinearActuatorPosition>(NirCamLinearActuatorPosition.class, "New LA Position", null, "NirCamFocusTemp") {
                @Override public NirCamLinearActuatorPosition makeInstance() {
                    // Uses the outer instance because a plain this would refer to the anonymous
                    // CreationAction.
                    return new NirCamLinearActuatorPosition(NirCamFocusTemplate.this);
                }};
    /**
     * Holds the LA position rows. Its child count feeds the row-count diagnostic, the exposure
     * count and the divisor of the averaged focus-move time.
     */
    private final IncludedElementContainer fLaPositionsContainer =
            new IncludedElementContainer(LINEAR_ACTUATORS, fFactory);

    /**
     * Written only by updatePerExpFamTime and read back by getMechMoveOverhead.
     */
    private CosiConstrainedInt fPerExposureFocusMoveTime;

    public NirCamFocusTemplate(String iName) {
        super(iName);

        // The table is added before the property list and exposure spec are set up.
        add(fLaPositionsContainer, true);

        // These fields and this order define the template's own properties. The exposure-level
        // fields belong to the embedded spec.
        setProperties(new TinaField[] {fModule, steps1, steps2, steps3, sensor1, sensor2, sensor3, phase1, phase2, phase3});

        // Limits the inherited module field to the two values in LEGAL_MODULES.
        fModule.setLegalValues(Arrays.asList(LEGAL_MODULES));

        // Per-exposure focus move time, computed from the LA positions.
        fPerExposureFocusMoveTime = new CosiConstrainedInt(this, "PerExpFamTime", true, 0, null);

        // The exposure spec becomes a child of the template and is shown embedded instead of
        // standing alone.
        add(exposure, true);
        getExposure().setEmbedded(true);

        // Starts at 0 because getPerExposureFocusMoveTime unboxes the value, and unboxing null
        // throws NullPointerException. updatePerExpFamTime can return early and leave this value
        // untouched.
        fPerExposureFocusMoveTime.set(0);

        // Define the table row count diagnostic
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.ELEMENT_COUNT, fLaPositionsContainer) {
            // These arguments fill the ELEMENT_COUNT text: the minimum, the maximum and the table
            // name.
            public Object[] getDiagStringArgs() {
                return new Object[]{LA_MIN_POSITIONS, LA_MAX_POSITIONS, LINEAR_ACTUATORS};
            }

            // Counts every row, complete or not. For example, 0 rows or 11 rows raises the
            // diagnostic, while 1 to 10 rows clears it.
            @Override public boolean isDiagNeeded() {
                int lPositionCount = getLAPositions().size();
                return lPositionCount < LA_MIN_POSITIONS || lPositionCount > LA_MAX_POSITIONS;
            }
        });

        // Must stay last: all fields, children and constraints are in place before Cosi finishes
        // setting up the instance.
        Cosi.completeInitialization(this, NirCamFocusTemplate.class);
    }

    /**
     * Replaces the inherited compilation time with the focus-specific value read from the PRD when
     * the class loads.
     */
    @Override public int getOssCompilationTime() {
        return OSS_FOCUS_COMPILATION_TIME;
    }

    /**
     * The filter, pupil, readout, group, integration and ETC ID accessors from here on all
     * delegate to the embedded exposure spec, which owns those fields.
     */
    public NirCamFilter getShortFilter() {
        return exposure.getShortFilter();
    }

    public String getShortFilterAsString() {
        return exposure.getShortFilterAsString();
    }

    public void setShortFilter(NirCamFilter iFilter) {
        exposure.setShortFilter(iFilter);
    }

    public NirCamFilter getLongFilter() {
        return exposure.getLongFilter();
    }

    public String getLongFilterAsString() {
        return exposure.getLongFilterAsString();
    }

    public void setLongFilter(NirCamFilter iFilter) {
        exposure.setLongFilter(iFilter);
    }

    public NirCamPupil getShortPupil() {
        return exposure.getShortPupil();
    }

    public String getShortPupilAsString() {
        return exposure.getShortPupilAsString();
    }

    public void setShortPupil(NirCamPupil iPupil) {
        exposure.setShortPupil(iPupil);
    }

    public void setShortPupilFromString(String iPupil) {
        exposure.setShortPupilFromString(iPupil);
    }

    public NirCamPupil getLongPupil() {
        return exposure.getLongPupil();
    }

    public String getLongPupilAsString() {
        return exposure.getLongPupilAsString();
    }

    public void setLongPupil(NirCamPupil iPupil) {
        exposure.setLongPupil(iPupil);
    }

    public void setLongPupilFromString(String iPupil) {
        exposure.setLongPupilFromString(iPupil);
    }

    // Exposure parameters.
    public NirCamReadoutPattern getReadoutPattern() {
        return exposure.getReadoutPattern();
    }

    public String getReadoutPatternAsString() {
        return exposure.getReadoutPatternAsString();
    }

    public void setReadoutPattern(NirCamReadoutPattern iPattern) {
        exposure.setReadoutPattern(iPattern);
    }

    public void setReadoutPatternFromString(String iPattern) {
        exposure.setReadoutPatternFromString(iPattern);
    }

    public Integer getNumberOfGroups() {
        return exposure.getNumberOfGroups();
    }

    public String getNumberOfGroupsAsString() {
        return exposure.getNumberOfGroupsAsString();
    }

    public void setNumberOfGroups(Integer i) {
        exposure.setNumberOfGroups(i);
    }

    public void setNumberOfGroupsFromString(String i) {
        exposure.setNumberOfGroupsFromString(i);
    }

    public Integer getNumberOfIntegrations() { return exposure.getNumberOfIntegrations(); }

    public String getNumberOfIntegrationsAsString() {
        return exposure.getNumberOfIntegrationsAsString();
    }

    public void setNumberOfIntegrations(Integer i) {
        exposure.setNumberOfIntegrations(i);
    }

    public void setNumberOfIntegrationsFromString(String i) { exposure.setNumberOfIntegrationsFromString(i); }

    public String getEtcId() {
        return exposure.getEtcId();
    }

    public void setEtcId(String iEtcId) {
        exposure.setEtcId(iEtcId);
    }

    /**
     * Returns null when the field has no value. getStartStepsField throws IllegalArgumentException
     * for any index other than 1, 2 or 3.
     */
    public Integer getStartSteps(int iWhich) {
        return (Integer)getStartStepsField(iWhich).get();
    }

    public String getStartStepsAsString(int iWhich) {
        return getStartStepsField(iWhich).getValueAsString();
    }

    public void setStartSteps(int iWhich, Integer iValue) {
        getStartStepsField(iWhich).set(iValue);
    }

    public void setStartStepsFromString(int iWhich, String iValue) {
        getStartStepsField(iWhich).setValueFromString(iValue);
    }

    /**
     * Maps actuator numbers 1, 2 and 3 to their fields. Any other value, including 0, falls
     * through and throws.
     */
    protected CosiConstrainedInt getStartStepsField(int iWhich) {
        switch (iWhich) {
        case 1: return steps1;
        case 2: return steps2;
        case 3: return steps3;
        }

        throw new IllegalArgumentException();
    }

    public Integer getStartSensorUnits(int iWhich) {
        return (Integer)getStartSensorUnitsField(iWhich).get();
    }

    public void setStartSensorUnits(int iWhich, Integer iValue) {
        getStartSensorUnitsField(iWhich).set(iValue);
    }

    public String getStartSensorUnitsAsString(int iWhich) {
        return getStartSensorUnitsField(iWhich).getValueAsString();
    }

    public void setStartSensorUnitsFromString(int iWhich, String iValue) {
        getStartSensorUnitsField(iWhich).setValueFromString(iValue);
    }

    /**
     * Uses the same 1-to-3 mapping as getStartStepsField, for the sensor-unit fields.
     */
    protected CosiConstrainedInt getStartSensorUnitsField(int iWhich) {
        switch (iWhich) {
        case 1: return sensor1;
        case 2: return sensor2;
        case 3: return sensor3;
        }

        throw new IllegalArgumentException();
    }

    public Integer getStartMotorPhase(int iWhich) {
        return (Integer)getMotorPhaseField(iWhich).get();
    }

    public void setStartMotorPhase(int iWhich, Integer iValue) {
        getMotorPhaseField(iWhich).set(iValue);
    }

    public String getStartMotorPhaseAsString(int iWhich) {
        return getMotorPhaseField(iWhich).getValueAsString();
    }

    /**
     * This overload, unlike the Integer one, parses its text through the field's
     * setValueFromString.
     */
    public void setStartMotorPhase(int iWhich, String iValue) {
        getMotorPhaseField(iWhich).setValueFromString(iValue);
    }

    /**
     * Uses the same 1-to-3 mapping, for the motor phase fields.
     */
    protected CosiConstrainedInt getMotorPhaseField(int iWhich) {
        switch (iWhich) {
        case 1: return phase1;
        case 2: return phase2;
        case 3: return phase3;
        }

        throw new IllegalArgumentException();
    }

    public IncludedElementContainer getLaPositionsContainer() {
        return fLaPositionsContainer;
    }

    /**
     * Builds a fresh list of the container's LA position children on every call. Several
     * constraints call it more than once.
     */
    public List<NirCamLinearActuatorPosition> getLAPositions() {
        return fLaPositionsContainer.getChildren(NirCamLinearActuatorPosition.class, TinaDocumentElement.ALL);
    }

    /**
     * Appends the row to the table. The row-count diagnostic and the constraints then see it
     * through getLAPositions.
     */
    public void addLAPosition(NirCamLinearActuatorPosition iRow) {
        fLaPositionsContainer.add(iRow, true);
    }

    public NirCamFocusExposureSpec getExposure() {
        return exposure;
    }

    /**
     * Unboxes the stored value. The constructor's initial set(0) keeps this from being null.
     */
    private int getPerExposureFocusMoveTime() {
        return (Integer)fPerExposureFocusMoveTime.get();
    }

    @Override
    public int getMechMoveOverhead(JwstPointing iPrevPointing, JwstPointing iCurrentPointing) {
        int lMechMoveTime = 0;

        // After a breakpoint, the four-wheel time is taken with fixed FLAT and CLEAR arguments.
        // Otherwise the exposure's short and long pupils take the place of the first CLEAR pair,
        // with FLAT for the rest. iPrevPointing must not be null.
        if (iPrevPointing.isBreakPoint()) {
            lMechMoveTime += calcFourWheelMoveTime(
                    NirCamPupil.FLAT, NirCamPupil.FLAT, NirCamPupil.CLEAR, NirCamPupil.CLEAR, NirCamPupil.CLEAR, NirCamPupil.CLEAR,
                    false);
        } else {
            lMechMoveTime += calcFourWheelMoveTime(
                    NirCamPupil.FLAT, NirCamPupil.FLAT, exposure.getShortPupil(), exposure.getLongPupil(), NirCamPupil.FLAT, NirCamPupil.FLAT,
                    false);
        }

        // Add the per-exposure focus move duration to the total.
        lMechMoveTime += getPerExposureFocusMoveTime();

        // Move FW/PW from the exposure pupils back to FLAT.
        lMechMoveTime += calcTwoWheelMoveTime(
                exposure.getShortPupil(), exposure.getLongPupil(), NirCamPupil.FLAT, NirCamPupil.FLAT, false);

        // Sum of three parts: the first wheel move, the averaged per-exposure focus move, and the
        // two-wheel move from the exposure pupils to FLAT.
        return lMechMoveTime;
    }

    /**
     * Focus templates always refuse mosaics.
     */
    @Override public boolean canHaveMosaic() {
        return false;
    }

    /**
     * Returns exactly one aperture: the module's named SIAF entry for A or B, otherwise the
     * default aperture, including when no module is set.
     */
    @Override protected List<SiafEntry> getAperturesInternal() {
        if (getModule() == null) {
            return ImmutableList.of(getDefaultAperture());
        }
        switch (getModule()) {
            case A:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCA3_DHSPIL"));
            case B:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCB4_DHSPIL"));
            default:
                return ImmutableList.of(getDefaultAperture());
        }
    }

    /**
     * Background-limited observations are never allowed with this template.
     */
    @Override public boolean isBackgroundLimitedAllowed() {
        return false;
    }
    /**
     * Always reports that no parallel attachments are needed.
     */
    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

    /**
     * This and the next three PRD values drive updatePerExpFamTime. The step limit caps one focus
     * command, and the ICE values convert steps into ICE moves and time.
     */
    private static final int CMD_STEP_LIMIT = sPrd.getNirCamFocusCmdStepLimit();
    private static final int STEPS_PER_ICE_CMD = sPrd.getNirCamFocusStepsPerIceCmd();
    private static final double ICE_CMD_DURATION = sPrd.getNirCamFocusIceCmdDuration();
    private static final double CMD_OVERHEAD_DURATION = sPrd.getNirCamFocusCmdOverheadDuration();
    /**
     * Walks the table from the starting steps, counting focus commands and ICE moves for each
     * row's largest actuator delta, then stores ceil((commands × command overhead + ICE moves ×
     * ICE duration) / row count). Rows with a null axis add nothing but still count in the
     * divisor. With no rows the quotient is 0.0/0, which is NaN and casts to 0.
     */
    @CosiConstraint private void updatePerExpFamTime()  {
        // Number of focus commands needed to move the LAs through the sequence of focus positions.
        int lNumFocusCommands = 0;
        // Counts ICE moves across all three actuators and all rows.
        int lNumIceMoves = 0;
        // The starting steps are the first "current" positions. Each accepted row then moves them
        // forward.
        Integer lCurrentPos1 = getStartSteps(1);
        Integer lCurrentPos2 = getStartSteps(2);
        Integer lCurrentPos3 = getStartSteps(3);

        // If any of the start steps are null, might as well not compute anything.
        if (lCurrentPos1 == null || lCurrentPos2 == null || lCurrentPos3 == null) {
            // Returns without a set, so the last computed time stays in place until all three
            // starting steps exist.
            return;
        }

        // Gather the number of commands it would take to move the LA through the defined LA movements
        for (NirCamLinearActuatorPosition lLaPos : getLAPositions()) {
            // If any of the LA positions are null, move to the next as everything up to this point is correct
            if (lLaPos.getLAPosition(1) == null || lLaPos.getLAPosition(2) == null
                || lLaPos.getLAPosition(3) == null) {
                // A skipped row does not change the current positions, so the next complete row is
                // measured from the last complete one.
                continue;
            }

            // Get the difference from the current position to the new position.
            int lDelta1 = Math.abs(lLaPos.getLAPosition(1) - lCurrentPos1);
            // The absolute value makes moves in either direction cost the same.
            int lDelta2 = Math.abs(lLaPos.getLAPosition(2) - lCurrentPos2);
            int lDelta3 = Math.abs(lLaPos.getLAPosition(3) - lCurrentPos3);

            // Get the max move for the LA to determine if we need to break up the number of commands.
            double lMaxDelta = Math.max(Math.max(lDelta1, lDelta2), lDelta3);

            // Move will take multiple commands if the desired LA movement is greater than the command step limit
            if (lMaxDelta > CMD_STEP_LIMIT) {
                // If a move requires more than 1 command, then each move is broken into equal chunks based on the
                // linear actuator with the largest difference. For example, a delta of 10000, 7500 and 4000 with
                // a limit of 5000, each LAs chunk would be 5000:3750:2000 meaning it takes 2 commands.
                int lNumSubMoves = (int) Math.ceil(lMaxDelta / CMD_STEP_LIMIT);
                // Scales every axis by the same ratio so all three finish together. For example,
                // with a limit of 5000 and 1000 steps per ICE command, deltas of 10000, 7500 and
                // 4000 give 2 sub-moves and chunks of 5000, 3750 and 2000, which is 5 + 4 + 2 = 11
                // ICE moves and 0 from the remainders.
                double lScalingRatio = CMD_STEP_LIMIT / lMaxDelta;
                // Flooring can leave a chunk at 0 for a small delta next to a large one. The
                // remainder lines below handle that case.
                int lSubMove1 = (int) Math.floor(lDelta1 * lScalingRatio);
                int lSubMove2 = (int) Math.floor(lDelta2 * lScalingRatio);
                int lSubMove3 = (int) Math.floor(lDelta3 * lScalingRatio);

                // Calculate the number of ICE moves for each commands
                lNumIceMoves += (int) Math.ceil((double) lSubMove1 / STEPS_PER_ICE_CMD) * (lNumSubMoves - 1);
                // Counts full chunks for every sub-move except the last. The last sub-move's share
                // comes from the remainder lines that follow.
                lNumIceMoves += (int) Math.ceil((double) lSubMove2 / STEPS_PER_ICE_CMD) * (lNumSubMoves - 1);
                lNumIceMoves += (int) Math.ceil((double) lSubMove3 / STEPS_PER_ICE_CMD) * (lNumSubMoves - 1);
                // Adds the ICE moves for the leftover steps, delta modulo chunk size. A zero chunk
                // is skipped because int modulo by zero throws ArithmeticException.
                lNumIceMoves += lSubMove1 == 0 ? 0 : (int) Math.ceil((double) (lDelta1 % lSubMove1) / STEPS_PER_ICE_CMD);
                lNumIceMoves += lSubMove2 == 0 ? 0 : (int) Math.ceil((double) (lDelta2 % lSubMove2) / STEPS_PER_ICE_CMD);
                lNumIceMoves += lSubMove3 == 0 ? 0 : (int) Math.ceil((double) (lDelta3 % lSubMove3) / STEPS_PER_ICE_CMD);
                // Each sub-move is a separate focus command.
                lNumFocusCommands += lNumSubMoves;
            } else {  // Otherwise, this is a simple single command
                // One command covers the whole move. For example, deltas of 1200, 300 and 0 with
                // 1000 steps per ICE command give 2 + 1 + 0 = 3 ICE moves.
                lNumFocusCommands++;
                lNumIceMoves += (int) Math.ceil((double) lDelta1 / STEPS_PER_ICE_CMD);
                lNumIceMoves += (int) Math.ceil((double) lDelta2 / STEPS_PER_ICE_CMD);
                lNumIceMoves += (int) Math.ceil((double) lDelta3 / STEPS_PER_ICE_CMD);
            }

            // Set the current position to be the target position for the next loop
            lCurrentPos1 = lLaPos.getLAPosition(1);
            // The next row's deltas are measured from this row's targets, not from the starting
            // position.
            lCurrentPos2 = lLaPos.getLAPosition(2);
            lCurrentPos3 = lLaPos.getLAPosition(3);
        }

        // Average LA move time per position.
        fPerExposureFocusMoveTime.set((int) Math.ceil(
                ((lNumFocusCommands * CMD_OVERHEAD_DURATION) + (lNumIceMoves * ICE_CMD_DURATION))
                        / getLAPositions().size()));
    }

    /**
     * Sets one more exposure than there are table rows, so 4 rows give 5 exposures. An empty table
     * leaves the count as it was.
     */
    @CosiConstraint private void UpdateNumberOfExposures() {
        if (!getLAPositions().isEmpty()) {
            exposure.setNumberOfExposures(getLAPositions().size() + 1);
        }
    }

    /**
     * Checks every pair of the three starting step fields. Each pair's diagnostic is attached to
     * the lower-numbered field.
     */
    @CosiConstraint private void startingStepInterActuatorPositionDeltaDiag() {
        ensureLaDiag(steps1, steps2, steps1, this); // Between LA 1 and 2
        ensureLaDiag(steps1, steps3, steps1, this); // Between LA 1 and 3
        ensureLaDiag(steps2, steps3, steps2, this); // Between LA 2 and 3
    }

    /**
     * Ensures one ERROR diagnostic per field pair, keyed by both names plus " Distance Check". It
     * is active only when both values are set and differ by more than 1500 steps; for example,
     * 1000 and 2600 differ by 1600 and raise it. The message uses the first name and the last
     * character of the second name.
     */
    static void ensureLaDiag(CosiConstrainedInt iFirstLA, CosiConstrainedInt iSecondLA,
            Diagnosable iDiagnosable, DiagnosticSource iSource) {
        Integer lPos1 = iFirstLA.get();
        Integer lPos2 = iSecondLA.get();

        DiagnosticManager.ensureDiagnostic(iDiagnosable,
                iFirstLA.getName() + iSecondLA.getName() + " Distance Check",
                iSource,
                Diagnostic.ERROR,
                JwstDiagnosticText.NIRCAM_FOCUS_INTER_LA_DELTA.getText(
                        iFirstLA.getName(),
                        iSecondLA.getName().substring(iSecondLA.getName().length() - 1)),
                JwstDiagnosticText.NIRCAM_FOCUS_INTER_LA_DELTA.getExplanation(String.valueOf(1500)),
                lPos1 != null && lPos2 != null && Math.abs(lPos1 - lPos2) > 1500);
    }

    /**
     * The focus template's exposure spec: filters and pupils are optional, pupils come first in
     * the property list, and readout, group and integration limits are tighter.
     */
    private static final class NirCamFocusExposureSpec extends NirCamExposureSpecification {

        static {
            // Registers the custom form builder once, when this nested class loads.
            FormFactory.registerFormBuilder(NirCamFocusExposureSpec.class, new NirCamFocusExposureSpecFormBuilder());
        }

        /**
         * Back-reference that getTemplate returns, in place of a lookup.
         */
        private final NirCamFocusTemplate fTemplate;

        private NirCamFocusExposureSpec(NirCamFocusTemplate iTemplate) {
            // Fails at once on a null template, so getTemplate never returns null.
            if (iTemplate == null) throw new NullPointerException();
            fTemplate = iTemplate;

            // Both short and long filters are not required.
            ArrayList<NirCamFilter> lLegalFilters = new ArrayList<>();
            // Putting null first in the legal values lets the filter stay empty, in line with
            // setRequired(false).
            lLegalFilters.add(null);
            lLegalFilters.addAll(NirCamInstrument.ENG_SHORT_FILTERS);
            shortFilter.setLegalValues(lLegalFilters);
            shortFilter.setRequired(false);

            lLegalFilters = new ArrayList<>();
            lLegalFilters.add(null);
            lLegalFilters.addAll(NirCamInstrument.ENG_LONG_FILTERS);
            longFilter.setLegalValues(lLegalFilters);
            longFilter.setRequired(false);

            // Both short and long pupils are not required.
            ArrayList<NirCamPupil> lLegalPupils = new ArrayList<>();
            lLegalPupils.add(null);
            // Keeps the pupil values the inherited field already allows and adds null in front of
            // them.
            lLegalPupils.addAll(shortPupil.getLegalValues());
            shortPupil.setLegalValues(lLegalPupils);
            shortPupil.setRequired(false);

            lLegalPupils = new ArrayList<>();
            lLegalPupils.add(null);
            lLegalPupils.addAll(longPupil.getLegalValues());
            longPupil.setLegalValues(lLegalPupils);
            longPupil.setRequired(false);

            // Puts the two pupil fields ahead of the inherited properties.
            setProperties((TinaField[])ArrayUtils.addArrays(new TinaField[] {shortPupil, longPupil}, new TinaField[][] {getProperties()}));

            // Only Full4 readout patterns are legal for the focus exposure.
            readoutPatternField.setLegalValues(NirCamInstrument.NIRCAM_FULL4_PATTERNS);

            // Runs last, after the legal values, required flags and property order are set.
            Cosi.completeInitialization(this, NirCamFocusExposureSpec.class);
        }

        /**
         * Narrows the return type to the focus template passed in at construction.
         */
        @Override
        public NirCamFocusTemplate getTemplate() {
            return fTemplate;
        }

        /**
         * Applies only once a readout pattern is set. Integrations are capped at 10; groups are
         * capped at 20 for DEEP2 or DEEP8 and at 10 for any other pattern.
         */
        @CosiConstraint private void updateMaxLimitsConstraint() {
            NirCamReadoutPattern lReadoutPattern = getReadoutPattern();
            if (lReadoutPattern != null) {
                numberOfIntegrationsField.setMax(10);
                if (lReadoutPattern.isDeep2() || lReadoutPattern.isDeep8()) {
                    numberOfGroupsField.setMax(20);
                } else {
                    numberOfGroupsField.setMax(10);
                }
            }
        }
    }

    /**
     * Lays out the focus exposure form as column-header rows followed by rows of editors.
     */
    private static final class NirCamFocusExposureSpecFormBuilder extends JwstExposureSpecificationFormBuilder<NirCamFocusExposureSpec> {

        public NirCamFocusExposureSpecFormBuilder() {
            // Cosi setup for the builder itself, after its fields exist.
            Cosi.completeInitialization(this, NirCamFocusExposureSpecFormBuilder.class);
        }

        /**
         * A right-aligned label column and a 5dlu gap, then six growing columns separated by 3dlu
         * gaps, a 10dlu gap and a final preferred-width column.
         */
        @Override protected String getColumnSpec() {
            return "right:max(85dlu;pref), 5dlu," +
                    "fill:pref:grow, 3dlu, " +
                    "fill:pref:grow, 3dlu, " +
                    "fill:pref:grow, 3dlu, " +
                    "fill:pref:grow, 3dlu, " +
                    "fill:pref:grow, 3dlu, " +
                    "fill:pref:grow, 10dlu, " +
                    "fill:pref";
        }

        /**
         * Places the filter and pupil rows above the inherited editors.
         */
        @Override public void appendEditors() {
            appendFilters();
            appendPupils();
            super.appendEditors();
        }

        /**
         * Writes a header row of column labels offset by two columns, then returns to column 0 for
         * the "Filter" row label and the two filter editors.
         */
        protected void appendFilters() {
            setLeadingColumnOffset(2);
            append(new JLabel("Short Filter"), 3);
            append(new JLabel("Long Filter"), 3);
            nextLine(1);

            setLeadingColumnOffset(0);
            appendFieldLabel("Filter");
            appendFieldEditor("Short Filter", 3);
            appendFieldEditor("Long Filter", 3);
            nextLine(1);
        }

        /**
         * Same two-row pattern as appendFilters, for the short and long pupil editors.
         */
        protected void appendPupils() {
            setLeadingColumnOffset(2);
            append(new JLabel("Short Pupil"), 3);
            append(new JLabel("Long Pupil"), 3);
            nextLine(1);

            setLeadingColumnOffset(0);
            appendFieldLabel("Pupil");
            appendFieldEditor("Short Pupil", 3);
            appendFieldEditor("Long Pupil", 3);
            nextLine(1);
        }

        /**
         * Writes a header row whose labels follow the order of the editor row below, with the ETC
         * button last. The readout-pattern label is added only when that field exists on the form
         * model.
         */
        @Override protected void appendExpTimeParameters() {
            setLeadingColumnOffset(2);
            if (getTinaField(getFormModel().getExposureType().getReadoutPatternFieldName()) != null) {
                append(new JLabel(getFormModel().getExposureType().getReadoutPatternFieldName()));
            }
            append(new JLabel(getFormModel().getExposureType().getNumberOfGroupsFieldName()));
            append(new JLabel(getFormModel().getExposureType().getNumberOfIntegrationsFieldName()));
            append(new JLabel(getFormModel().getExposureType().getTotalIntegrationsFieldName()));
            append(new JLabel(getFormModel().getExposureType().getTotalExposureTimeFieldName()));
            append(new JLabel(getFormModel().getExposureType().getEtcIdFieldName()));
            append(new JLabel(EtcActionButton.getEtcActionButtonName()));
            nextLine(1);

            setLeadingColumnOffset(0);
            appendFieldLabel("Exposure Time");
            appendFieldEditor(getFormModel().getExposureType().getReadoutPatternFieldName(), 1);
            appendFieldEditor(getFormModel().getExposureType().getNumberOfGroupsFieldName(), 1);
            appendFieldEditor(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 1);
            appendFieldEditor(getFormModel().getExposureType().getTotalIntegrationsFieldName(), 1);
            appendFieldEditor(getFormModel().getExposureType().getTotalExposureTimeFieldName(), 1);
            appendFieldEditor(getFormModel().getExposureType().getEtcIdFieldName(), 1);
            append(new EtcActionButton(getFormModel()));
            nextLine(1);
        }
    }

}
