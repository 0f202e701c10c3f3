/*
 * Models a special requirement that groups an observation's visits within a time interval, with
 * flags for sequencing, non-interruptibility and exclusive instrument use. Each constructor builds
 * the editable fields, defaults the interval to the maximum and registers the fields through
 * setProperties before Cosi.completeInitialization. The @CosiConstraint methods read these fields
 * and the owning observation to set editability and raise or clear diagnostics. cosiAfterLink
 * copies state from the observation's after-observation links into two derived flags. isSequence
 * and isExclusiveInstrument merge each derived flag with the matching user field.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamAbstractImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.requirements.GroupVisitsRequirementFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.Collection;
import java.util.Optional;

public class GroupVisitsWithinRequirement extends AbstractJwstSpecialRequirement {

    public static final String GROUP_VISITS_WITHIN = "Group Visits Within";

    // Field names
    public static final String GROUP_VISITS_WITHIN_FIELD = "Group visits within";
    public static final String SEQUENCE_FIELD = "Sequence";
    public static final String NON_INTERRUPTIBLE_FIELD = "Non-interruptible";
    public static final String EXCLUSIVE_USE_OF_INSTRUMENT_FIELD = "Exclusive Use Of Instrument";

    // The maximum duration, which is derived from the maximum observation duration.
    public static final Duration GROUP_VISITS_MAX_DURATION = Duration.days(Duration.seconds(PrdManager.getInstance().getCurrentMaximumObservationDuration()).inDays());

    // Maximum total duration allowed for a non-interruptible set of visits.
    private static final int GROUP_VISITS_MAX_NONINT_DURATION = (int) PrdManager.getInstance().getCurrentMaximumNonInterruptibleTime();

    /**
     * Bounded from zero seconds up to GROUP_VISITS_MAX_DURATION.
     */
    private final TinaCosiDuration fInterval = new TinaCosiDuration(this, GROUP_VISITS_WITHIN_FIELD, false, new Duration(0., Duration.SECONDS), GROUP_VISITS_MAX_DURATION);
    private final CosiBooleanField fSequence;
    private final CosiBooleanField fNonInt;
    private final CosiBooleanField fExclusiveInstrument;
    /**
     * Derived rather than user-entered: cosiAfterLink sets it true whenever the observation has
     * any after-observation link.
     */
    private final CosiBoolean fSequenceDueToAfter;
    /**
     * Derived from whether any of the observation's after-observation links asks for exclusive
     * instrument use.
     */
    private final CosiBoolean fExclusiveInstrumentDueToAfter;
    /**
     * Not passed to setProperties; it is only read and written through isLoadedFromFile and
     * setLoadedFromFile.
     */
    private boolean fLoadedFromFile;    // This isn't part of the model.

    static {
        // Runs once at class initialization, so the form builder is registered before any instance
        // is shown.
        FormFactory.registerFormBuilder(GroupVisitsWithinRequirement.class, new GroupVisitsRequirementFormBuilder());
    }

    public GroupVisitsWithinRequirement() {
        fInterval.setHelpInfo(JwstHelpInfo.SR_GROUPVISITS);
        fSequence = new CosiBooleanField(this, SEQUENCE_FIELD, false);
        fSequence.setHelpInfo(JwstHelpInfo.SR_GROUPVISITS);
        fNonInt = new CosiBooleanField(this, NON_INTERRUPTIBLE_FIELD, false);
        fNonInt.setHelpInfo(JwstHelpInfo.SR_GROUPVISITS);
        fExclusiveInstrument = new CosiBooleanField(this, EXCLUSIVE_USE_OF_INSTRUMENT_FIELD, false);
        fExclusiveInstrument.setHelpInfo(JwstHelpInfo.SR_GROUPVISITS);
        fSequenceDueToAfter = CosiBoolean.make(false);
        fExclusiveInstrumentDueToAfter = CosiBoolean.make(false);
        fLoadedFromFile = false;
        // Every constructor starts the interval at the maximum, so a requirement built with no
        // argument reports isMaxDuration as true.
        fInterval.set(GROUP_VISITS_MAX_DURATION);

        // Attaches the limited-access parameter check to the exclusive-instrument flag, applied
        // only when that flag is true.
        LimitedAccessParametersManager.addLapValueDiagnostic(fExclusiveInstrument, LimitedAccessParametersManager.RequiresCheck.CHECK_IF_TRUE);

        setProperties(fInterval, fSequence, fNonInt, fExclusiveInstrument);

        Cosi.completeInitialization(this, GroupVisitsWithinRequirement.class);
    }

    public GroupVisitsWithinRequirement(String iDurationString) {
        fInterval.setHelpInfo(JwstHelpInfo.SR_GROUPVISITS);
        fSequence = new CosiBooleanField(this, SEQUENCE_FIELD, false);
        fSequence.setHelpInfo(JwstHelpInfo.SR_GROUPVISITS);
        fNonInt = new CosiBooleanField(this, NON_INTERRUPTIBLE_FIELD, false);
        fNonInt.setHelpInfo(JwstHelpInfo.SR_GROUPVISITS);
        fExclusiveInstrument = new CosiBooleanField(this, EXCLUSIVE_USE_OF_INSTRUMENT_FIELD, false);
        fExclusiveInstrument.setHelpInfo(JwstHelpInfo.SR_GROUPVISITS);
        fSequenceDueToAfter = CosiBoolean.make(false);
        fExclusiveInstrumentDueToAfter = CosiBoolean.make(false);
        fLoadedFromFile = false;
        fInterval.set(GROUP_VISITS_MAX_DURATION);

        LimitedAccessParametersManager.addLapValueDiagnostic(fExclusiveInstrument, LimitedAccessParametersManager.RequiresCheck.CHECK_IF_TRUE);

        setProperties(fInterval, fSequence, fNonInt, fExclusiveInstrument);
        // Overrides the default maximum only after the fields are registered; a string that fails
        // to parse is left to the field's own handling.
        fInterval.setValueFromString(iDurationString);

        Cosi.completeInitialization(this, GroupVisitsWithinRequirement.class);
    }

    public GroupVisitsWithinRequirement(Duration iDuration) {
        fInterval.setHelpInfo(JwstHelpInfo.SR_GROUPVISITS);
        fSequence = new CosiBooleanField(this, SEQUENCE_FIELD, false);
        fSequence.setHelpInfo(JwstHelpInfo.SR_GROUPVISITS);
        fNonInt = new CosiBooleanField(this, NON_INTERRUPTIBLE_FIELD, false);
        fNonInt.setHelpInfo(JwstHelpInfo.SR_GROUPVISITS);
        fExclusiveInstrument = new CosiBooleanField(this, EXCLUSIVE_USE_OF_INSTRUMENT_FIELD, false);
        fExclusiveInstrument.setHelpInfo(JwstHelpInfo.SR_GROUPVISITS);
        fSequenceDueToAfter = CosiBoolean.make(false);
        fExclusiveInstrumentDueToAfter = CosiBoolean.make(false);
        fLoadedFromFile = false;
        fInterval.set(GROUP_VISITS_MAX_DURATION);

        LimitedAccessParametersManager.addLapValueDiagnostic(fExclusiveInstrument, LimitedAccessParametersManager.RequiresCheck.CHECK_IF_TRUE);

        setProperties(fInterval, fSequence, fNonInt, fExclusiveInstrument);
        // Replaces the default maximum with the caller's Duration after the fields are registered.
        fInterval.setValue(iDuration);

        Cosi.completeInitialization(this, GroupVisitsWithinRequirement.class);
    }

    public Duration getDuration() {
        return fInterval.get();
    }

    @Override
    public String getRequirementNameForFormat() {
        // A sequence set by the user or forced by an after-observation link both switch the name
        // to "Sequence Visits".
        if (isSequence()) {
            return "Sequence Visits";
        } else {
            return "Group Visits";
        }
    }

    /**
     * A non-interruptible group omits the interval entirely, for example ", Non-interruptible,
     * Exclusive Use Of Instrument"; an interruptible one gives "within " plus the interval or a
     * placeholder when it is unset.
     */
    public String getFormattedParameters() {
        StringBuilder lBuilder = new StringBuilder();
        if (isNonInterruptible()) {
            lBuilder.append(", Non-interruptible");
        } else {
            lBuilder.append("within ");
            lBuilder.append(getStringOrPlaceholder(fInterval));
        }

        if (isExclusiveInstrument()) {
            lBuilder.append(", Exclusive Use Of Instrument");
        }
        return lBuilder.toString();
    }

    @CosiConstraint(priority=40)
    private void updateIntervalField() {
        boolean nonIntDiag = false;

        // Three cases: non-interruptible with no interval locks the field; non-interruptible with
        // an interval raises the error below; interruptible makes the field editable again.
        if (isNonInterruptible() && (getInterval() == null)) {
            fInterval.setEditable(false);
        } else if (isNonInterruptible()) {
            nonIntDiag = true;
        } else if (!isNonInterruptible()) {
            fInterval.setEditable(true);
        }

        String msg = "Interval must be not be specified for non-interruptible Visit group";
        // Called on every pass with nonIntDiag, so the error is removed as soon as the interval is
        // cleared or the group becomes interruptible.
        DiagnosticManager.ensureDiagnostic(fInterval, "Ensure no interval value", "", Diagnostic.ERROR, msg, null, nonIntDiag);

    }


    @CosiConstraint(priority=20)
    private void checkDurationNotZero() {
        // A missing interval is left to ensureIntervalValue, so this check only looks at a value
        // that is present.
        if (fInterval.getValue() != null) {
            final String lText = "Duration must be greater than zero.";
            final String lExplanation = "";
            // Only an exact zero is flagged; any positive duration clears the error.
            final boolean lShowDiag = fInterval.getValue().inSeconds() == 0.0;
            DiagnosticManager.ensureDiagnostic(this, "DurationNotZero", fInterval, Diagnostic.ERROR, lText, lExplanation, lShowDiag);
        }
    }

    public Duration getInterval() {
        return fInterval.get();
    }

    public String getIntervalAsString() {
        return fInterval.getValueAsString();
    }

    public void setInterval(Duration iVal) {
        fInterval.set(iVal);
    }

    public void setIntervalFromString(String iVal) {
        fInterval.setValueFromString(iVal);
    }

    public void setSequence(boolean iVal) {
        fSequence.set(iVal);
    }

    public boolean isSequence() {
        // True if either the derived after-link flag or the user's own choice is set.
        return isSequenceDueToAfter() || isSequenceSetByUser();
    }

    public boolean isSequenceSetByUser() {
        return fSequence.get();
    }

    public boolean isSequenceDueToAfter() {
        return fSequenceDueToAfter.get();
    }

    public boolean isMaxDuration() {
        // A null duration also counts as maximum.
        return getDuration() == null || getDuration().getValue() == GROUP_VISITS_MAX_DURATION.getValue();
    }

    public boolean isModified() {
        // Sequence counts only when the user set it, but exclusive instrument use counts whether
        // user-set or derived from an after link.
        return isSequenceSetByUser() || isNonInterruptible() || isExclusiveInstrument() || !isMaxDuration();
    }

    public boolean isNonInterruptible() {
        return fNonInt.get();
    }

    public void setNonInterruptible(boolean iVal) {
        fNonInt.set(iVal);
    }

    public boolean isExclusiveInstrument() {
        // Same merge as isSequence: the derived after-link flag or the user's field.
        return isExclusiveInstrumentDueToAfter() || isExclusiveInstrumentSetByUser();
    }

    public boolean isExclusiveInstrumentSetByUser() {
        return fExclusiveInstrument.get();
    }

    public boolean isExclusiveInstrumentDueToAfter() {
        return fExclusiveInstrumentDueToAfter.get();
    }

    public void setExclusiveInstrument(boolean iVal) {
        fExclusiveInstrument.set(iVal);
    }

    public boolean isLoadedFromFile() {
        return fLoadedFromFile;
    }

    public void setLoadedFromFile(boolean iVal) {
        fLoadedFromFile = iVal;
    }

    @CosiConstraint(priority=20)
    private void ensureIntervalValue() {
    	// The error fires only for an interruptible group with no interval; a non-interruptible
    	// group may legitimately have none.
    	boolean nonInt = (!isNonInterruptible() && (getInterval() == null));
    	String msg = "You must enter an interval value for an interruptible group";
    	DiagnosticManager.ensureDiagnostic(fInterval, "Ensure interval on interruptible group", "", Diagnostic.ERROR, msg , null, nonInt);
    }
    
    @CosiConstraint(priority=40)
    private void cosiDisableSeqFlag() {
        // When an after link already forces sequencing, the user's checkbox is locked.
        fSequence.setEditable(!isSequenceDueToAfter());
    }

    @CosiConstraint(priority=40)
    private void ensureExclusiveUseOfInstrumentUneditable() {
        // With no LAP manager nothing is changed. Otherwise the field stays editable if access is
        // allowed for the after-link requirement's field of the same name, or if a value was
        // already specified.
        if (getLapManager() != null) {
            fExclusiveInstrument.setEditable(getLapManager().isAccessAllowed(AfterObservationLinkRequirement.class, EXCLUSIVE_USE_OF_INSTRUMENT_FIELD) || fExclusiveInstrument.isSpecified());
        }
    }

    @CosiConstraint(priority=10)
    private void cosiAfterLink() {
        // With no observation the derived flags keep their previous values. An empty after-link
        // collection clears the sequence flag, and the exclusive flag is true if any single link
        // asks for it.
        Optional.ofNullable(getObservation()).ifPresent(obs -> {
            Collection<AfterObservationLinkRequirement> afterLinks = obs.getAfterLinks();
            fSequenceDueToAfter.set(!afterLinks.isEmpty());
            fExclusiveInstrumentDueToAfter.set(afterLinks.stream().anyMatch(AfterObservationLinkRequirement::isExclusiveInstrument));
        });
    }

    @CosiConstraint(priority=20)
    private void sequenceVisitsWarning() {
        if (getObservation() != null && getObservation().getTemplate() != null) {
            JwstTemplate<? extends JwstInstrument> lTemplate = getObservation().getTemplate();
            // Only NIRCam imaging and WFSS templates get this warning.
            if (lTemplate instanceof NirCamAbstractImagingTemplate || lTemplate instanceof NirCamWfssTemplate) {
                // The test uses the user's own sequence field, so a sequence forced by an after
                // link does not clear the warning.
                DiagnosticManager.ensureDiagnostic(fSequence, JwstDiagnosticText.SEQUENCE_MULTIPLE_FILTER_VISITS, this, Severity.WARNING,
                        lTemplate.shouldSequenceVisits() && !isSequenceSetByUser());
            }
        }
    }

    @CosiConstraint(priority=20)
    private void ensureSequenceVisits() {
        if (getObservation() != null && getObservation().getTemplate() != null) {
            JwstTemplate<? extends JwstInstrument> lTemplate = getObservation().getTemplate();
            // An error, naming the template, when the template requires sequenced visits and the
            // user has not set the sequence field.
            DiagnosticManager.ensureDiagnostic(fSequence, JwstDiagnosticText.SEQUENCE_VISITS_REQUIRED, this, Severity.ERROR, lTemplate.isSequenceVisitsRequired() && !isSequenceSetByUser(), lTemplate.getName());
        }
    }

    @CosiConstraint(priority=20)
    private void ensureNonIntVisits() {
        if (getObservation() != null && getObservation().getTemplate() != null) {
            JwstTemplate<? extends JwstInstrument> lTemplate = getObservation().getTemplate();
            // An error, naming the template, when the template requires non-interruptible visits
            // but the flag is off.
            DiagnosticManager.ensureDiagnostic(fNonInt, JwstDiagnosticText.NON_INT_VISITS_REQUIRED, this, Severity.ERROR, lTemplate.isNonIntVisitsRequired() && !isNonInterruptible(), lTemplate.getName());
        }
    }

    @CosiConstraint(priority=20)
    private void cosiMaximumVisitsDurationCheck() {
        if (getObservation() != null) {
            int lVisitsDuration = getObservation().getFlightDuration();
            // Warns only when the group is non-interruptible and its flight duration exceeds the
            // integer limit; both numbers are passed to the message.
            DiagnosticManager.ensureDiagnostic(fNonInt, JwstDiagnosticText.MAXIMUM_NOT_INTERRUPTIBLE_VISITS_DURATION, "", Severity.WARNING,
            		(lVisitsDuration > GROUP_VISITS_MAX_NONINT_DURATION) && isNonInterruptible(), GROUP_VISITS_MAX_NONINT_DURATION, lVisitsDuration);
        }
    }
    
    @CosiConstraint(priority=20)
    private void ensureDataExcessThresholds() {
        final double lDataExcessForGroup;
        final double lDataVolumeForGroup;
        final double lDownlinkDuration;
        // With no observation the excess and volume are zero and the duration is 1, so the
        // messages still get valid values.
        if (getObservation() == null) {
            lDataExcessForGroup = 0d;
            lDataVolumeForGroup = 0d;
            lDownlinkDuration = 1d;
        } else {
            // The group's excess is the sum of each visit's data excess.
            lDataExcessForGroup = getObservation().getVisits().stream().mapToDouble(JwstVisit::getDataExcess).sum();
            lDataVolumeForGroup = getObservation().getDataVolumeMB();
            // Each visit adds its duration plus its slew duration.
            lDownlinkDuration = getObservation().getVisits().stream().mapToDouble(v -> v.getDuration().getValue() + v.getTimings().getSlewDuration()).sum();
        }
        
        final String lEntity = "Non-interruptible set of visits";
        final String lRemedy = "Remove non-interruptible constraint and/or reduce data volume";
        
        // The tiers are exclusive: at most one of the three is true, so an excess above the upper
        // threshold raises only the upper error and clears the middle and lower warnings.
        final boolean lUpperDiagNeeded = lDataExcessForGroup > JwstVisit.DATA_EXCESS_UPPER_MB;
        final boolean lMiddleDiagNeeded = !lUpperDiagNeeded && lDataExcessForGroup > JwstVisit.DATA_EXCESS_MIDDLE_MB;
        final boolean lLowerDiagNeeded = !lUpperDiagNeeded && !lMiddleDiagNeeded && lDataExcessForGroup > JwstVisit.DATA_EXCESS_LOWER_MB;
        
        // All three diagnostics also require the group to be non-interruptible, so turning that
        // flag off clears every tier.
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.DATA_EXCESS_UPPER, this, Severity.ERROR,
                lUpperDiagNeeded && isNonInterruptible(),
                lEntity, lDataVolumeForGroup, lDownlinkDuration, lDataExcessForGroup, JwstVisit.DATA_EXCESS_UPPER_MB, lRemedy, "");
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.DATA_EXCESS_MIDDLE, this, Severity.WARNING,
                lMiddleDiagNeeded && isNonInterruptible(),
                lEntity, lDataVolumeForGroup, lDownlinkDuration, lDataExcessForGroup, JwstVisit.DATA_EXCESS_MIDDLE_MB, lRemedy, "");
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.DATA_EXCESS_LOWER, this, Severity.WARNING,
                lLowerDiagNeeded && isNonInterruptible(),
                lEntity, lDataVolumeForGroup, lDownlinkDuration, lDataExcessForGroup, JwstVisit.DATA_EXCESS_LOWER_MB, lRemedy, "");
    }
}
