/*
 * Models a realtime commanding template: four integer durations, an aperture override and a
 * science instrument limited to six names, plus an embedded exposure spec. Whether it is pointed
 * depends only on the observation's target: no observation, no target, or the NONE target all mean
 * not pointed. Pointedness sets the default PCS mode (COARSE or NONE) and whether the aperture
 * override is reported as an aperture. A Cosi constraint keeps the override's required flag and
 * legal values in step with the target and instrument. Two diagnostics compare the handoff window
 * with the realtime duration.
 */
package edu.belsavel.jwst.apt.model.template.sc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.view.template.sc.RealtimeCommandingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Template for realtime commanding. It holds the realtime, handoff window, setup and cleanup durations, an aperture override
 * and the science instrument, and reports its name as special commanding. It is pointed unless the observation's target is
 * the NONE target.
 */
public class RealtimeCommandingTemplate extends ScTemplate {

    /**
     * 30 * 60 = 1800; the minimum realtime duration checked when no handoff window is given, and
     * the value passed to that diagnostic's text.
     */
    private static final int DEFAULT_HANDOFF_WINDOW = 30 * 60;

    static {
        // Register this class which connects it to the view builder
        FormFactory.registerFormBuilder(RealtimeCommandingTemplate.class, new RealtimeCommandingTemplateFormBuilder());
    }

    /**
     * Embedded child added in the constructor; getExposure returns this same instance.
     */
    private final RealtimeCommandingExpSpec exposure = new RealtimeCommandingExpSpec(this);

    protected final CosiConstrainedInt realtimeDuration = ScTemplateFieldFactory.makeRealtimeDurationField(this);

    protected final CosiConstrainedInt handoffWindowDuration = ScTemplateFieldFactory.makeHandoffWindowDurationField(this);
    protected final CosiConstrainedInt initialSetupDuration = ScTemplateFieldFactory.makeInitialSetupDurationField(this);
    protected final CosiConstrainedInt cleanupDuration = ScTemplateFieldFactory.makeCleanupDurationField(this);

    private final CosiConstrainedSelection<String> fApertureOverride = ScTemplateFieldFactory.makeApertureOverrideField(this);

    public RealtimeCommandingTemplate(String iName) {
        super(iName);

        // The instrument list is narrowed before the field is registered, so it never offers
        // values outside the six listed below.
        fScienceInstrument.setLegalValues(lLegalScienceInstrument);

        setProperties(realtimeDuration, handoffWindowDuration, initialSetupDuration, cleanupDuration, fApertureOverride, fScienceInstrument);

        add(exposure, true);
        exposure.setEmbedded(true);

        // Both diagnostic constraints are registered before completeInitialization, so they are in
        // place when initialization finishes.
        addDiagnosticConstraints();

        Cosi.completeInitialization(this, RealtimeCommandingTemplate.class);
    }

    @Override
    public Optional<String> specialCommanding() {
        // Always present: the special commanding label is simply the template's name.
        return Optional.of(getName());
    }

    @Override
    public Integer getNumberOfScas() {
        // Reports zero SCAs whatever the selected instrument is.
        return 0;
    }

    public RealtimeCommandingExpSpec getExposure() {
        return exposure;
    }

    // Getters and setters
    public String getApertureOverride() {
        return (String)fApertureOverride.get();
    }

    public void setApertureOverride(String iApertureOverride) {
        fApertureOverride.set(iApertureOverride);
    }

    public Integer getRealtimeDuration() {
        return (Integer)realtimeDuration.get();
    }

    public String getRealtimeDurationAsString() {
        return realtimeDuration.getValueAsString();
    }

    public void setRealtimeDuration(Integer iValue) {
        realtimeDuration.set(iValue);
    }

    public void setRealtimeDurationFromString(String iValue) {
        realtimeDuration.setValueFromString(iValue);
    }

    public Integer getHandoffWindowDuration() {
        return (Integer)handoffWindowDuration.get();
    }

    public String getHandoffWindowDurationAsString() {
        return handoffWindowDuration.getValueAsString();
    }

    public void setHandoffWindowDuration(Integer iValue) {
        handoffWindowDuration.set(iValue);
    }

    public void setHandoffWindowDurationFromString(String iValue) {
        handoffWindowDuration.setValueFromString(iValue);
    }

    public Integer getInitialSetupDuration() {
        return (Integer)initialSetupDuration.get();
    }

    public String getInitialSetupDurationAsString() {
        return initialSetupDuration.getValueAsString();
    }

    public void setInitialSetupDuration(Integer iValue) {
        initialSetupDuration.set(iValue);
    }

    public void setInitialSetupDurationFromString(String iValue) {
        initialSetupDuration.setValueFromString(iValue);
    }

    public Integer getCleanupDuration() {
        return (Integer)cleanupDuration.get();
    }

    public String getCleanupDurationAsString() {
        return cleanupDuration.getValueAsString();
    }

    public void setCleanupDuration(Integer iValue) {
        cleanupDuration.set(iValue);
    }

    public void setCleanupDurationFromString(String iValue) {
        cleanupDuration.setValueFromString(iValue);
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // Needs both a specified override and a pointed template. With a NONE target, an override
        // the user picked is ignored here, even though updateRequiredAperture still allows one.
        if (fApertureOverride.isSpecified() && isPointed()) {
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName(getApertureOverride()));
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public PcsModeRequirement.PcsMode getDefaultPcsMode() {
        // A pointed template defaults to COARSE; an unpointed one, including one with no
        // observation yet, defaults to NONE.
        return isPointed() ? PcsModeRequirement.PcsMode.COARSE : PcsModeRequirement.PcsMode.NONE;
    }

    // The template is pointed only when the observation has a target other than the NONE target.
    @Override
    public boolean isPointed() {
        boolean lDefault = false;
        // Without an observation there is no target to judge by, so the template counts as
        // unpointed.
        if (getObservation() == null) {
            return false;
        }
        final Target lTarget = getObservation().getTarget();
        if (lTarget == null) {
            return false;
        }

        // Compares by reference, so only the PredefinedTarget.NONE instance itself counts as no
        // target.
        return lTarget != PredefinedTarget.NONE;
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        // Parallel attachments are not supported by this template
        return true;
    }


    // This method determines whether the possibly-null aperture override is required
    @CosiConstraint
    private void updateRequiredAperture() {
        // With no observation or target yet, the constraint changes nothing, and the override
        // keeps its earlier required flag and legal values.
        if (getObservation() == null) {
            return;
        }
        final Target lTarget = getObservation().getTarget();
        if (lTarget == null) {
            return;
        }

        if (lTarget == PredefinedTarget.NONE) {
            // No target: the aperture is optional and may be any aperture
            fApertureOverride.setRequired(false);
            // A NONE target makes the override optional and lets it name any aperture PrdManager
            // knows.
            fApertureOverride.setLegalValues(PrdManager.getInstance().getSiafNames(false));
        } else {
            fApertureOverride.setRequired(true);
            // With a real target but no instrument chosen, the override becomes required but keeps
            // its previous legal values until an instrument is selected.
            if (getScienceInstrument() != null) {
                fApertureOverride.setLegalValues(PrdManager.getInstance().getSiafNamesByInstrumentName(getScienceInstrument(), false));
            }
        }
    }

    // Set up some of the diagnostic constraints
    private void addDiagnosticConstraints() {
        // Check for appropriate relationship between Handoff Window and Duration
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.REALTIME_HANDOFF_TOO_LONG, handoffWindowDuration) {
            // The handoff-too-long message takes no arguments.
            public Object[] getDiagStringArgs() {
                return new Object[]{};
            }

            @Override
            public boolean isDiagNeeded() {
                // Fires only when both values are set and the window is strictly longer: window
                // 2000 with duration 1800 raises it, while 1800 with 1800 does not.
                return (getHandoffWindowDuration() != null) && (getRealtimeDuration() != null) && (getHandoffWindowDuration() > getRealtimeDuration());
            }
        });

        // Without a handoff window, the duration must be at least the default handoff window
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.REALTIME_DURATION_TOO_SHORT, realtimeDuration) {
            public Object[] getDiagStringArgs() {
                return new Object[]{DEFAULT_HANDOFF_WINDOW};
            }

            @Override
            public boolean isDiagNeeded() {
                // Applies only when no handoff window is set: duration 1200 is below 1800 and
                // raises the diagnostic, while 1800 or a null duration does not.
                return (getHandoffWindowDuration() == null) && (getRealtimeDuration() != null) && (getRealtimeDuration() < DEFAULT_HANDOFF_WINDOW);
            }
        });
    }

    // The Science_Instrument select box has the following legal values:
    //      FGS
    //      MIRI
    //      NIRCAM
    //      NIRISS
    //      NIRSPEC
    //      NONE
    private static final List<String> lLegalScienceInstrument = ImmutableList.of(
            "FGS",
            "MIRI",
            "NIRCAM", "NIRISS", "NIRSPEC",
            "NONE"
    );

}
