package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.MsaConfigModel;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Exposure row of the internal lamp template. The filter is locked to OPAQUE. The row tracks the
 * line lamp wait time that drives the LINE_LAMP_WAIT warning.
 */
public final class NirSpecInternalLampExpSpec extends AbstractNirSpecInternalLampExpSpec<NirSpecInternalLampTemplate> {

    // Tracks the time (in sec) needed for the spectral line lamp to be fully on
    // if the specified elapsed time when the line lamp resumes shining is > 0,
    // this tells the user to wait that many seconds before starting the exposure
    final CosiConstrainedInt fLampWaitTime = new CosiConstrainedInt(this, "Lamp Wait Time", false, null, null);

    /**
     * The wait time is set to 0 before the warning constraint is added, because isDiagNeeded
     * unboxes it and would fail on a null. Cosi.completeInitialization stays last, after every
     * field is configured.
     */
    public NirSpecInternalLampExpSpec(NirSpecInternalLampTemplate iTemplate) {
        super(iTemplate);
        fLampWaitTime.setValue(0);
        addLampWaitWarning();
        lamp.setLegalValues(Lists.newArrayList(NirSpecInstrument.NirSpecLamp.values()));
        opmode.setLegalValues(Lists.newArrayList(NirSpecInstrument.NirSpecOpMode.values()));
        // Internal Lamp exposures never have a filter, so fix the filter to OPAQUE
        filter.set(NirSpecInstrument.NirSpecFilter.OPAQUE);
        filter.setEditable(false);
        Cosi.completeInitialization(this, NirSpecInternalLampExpSpec.class);
    }

    /**
     * The value is shown by the LINE_LAMP_WAIT warning. A null here would break the warning's
     * unboxing.
     */
    void setLineLampWaitTime(Integer iWaitTime) {
        fLampWaitTime.setValue(iWaitTime);
    }

    /***
     * @return   [NirSpecInternalLampTemplate] - an empty list for NRS Image mode,
     *                                           just the grating for all other NRS modes
     */
    @Override
    public List<String> getOpticalElementsAsStrings() {
        // A new list is built on each call. IMAGE mode yields an empty list.
        List<String> lElements = new ArrayList<>();
        if (getOpMode() !=  NirSpecInstrument.NirSpecOpMode.IMAGE) {
            lElements.add(getGratingAsString());
        }
        return lElements;
    }

    @Override
    public boolean isGratingHardcoded() {
        // In IMAGE mode, cosiSetLegalGratings forces the grating to MIRROR and locks it.
        return getOpMode() ==  NirSpecInstrument.NirSpecOpMode.IMAGE;
    }

    @Override
    public boolean isFilterHardcoded() {
        return true;
    }

    /***
     * Determine whether there is no special MSA configuration associated with this exposure
     * @return  boolean   - true for the fixed slit and bright object modes
     */
    @Override
    public boolean isNoFileMsaConfig() {
        // cosiSetMSARequired gives these two modes the ALLCLOSED configuration and locks the
        // shutters.
        return getOpMode() == NirSpecInstrument.NirSpecOpMode.FIXEDSLIT || getOpMode() == NirSpecInstrument.NirSpecOpMode.BRIGHTOBJ;
    }

    @Override
    public List<JwstFilter> getFilters() {
        // The filter is fixed to OPAQUE, yet no filter is reported for this exposure.
        return Collections.emptyList();
    }

    /**
     * Timing for the first exposure. It resets the template's lamp off times, starting the
     * bookkeeping that getMechMoveTime then carries across the following exposures.
     */
    @Override
    public int getInitialMechMoveTime() {
        NirSpecInternalLampTemplate lTemplate = getTemplate();
        NirSpecInstrument.NirSpecLamp lLamp = getLamp();

        // reset lamp off times for each exposure
        lTemplate.resetLampOffTimes();

        // if the first lamp is a line lamp, set its lamp off time to 0
        if (lLamp != null && lTemplate.fLampOffTimes.containsKey(lLamp))
            lTemplate.setLampOffTimeToZero(lLamp);

        // include grating telemetry check and move time, plus the lamp on/off time when a lamp is used
        int lGratingTime = GRATING_TELEMETRY_CHECK_TIME + GRATING_MOVE_TIME;
        // A null lamp is not NONE, so it also gets LAMP_ON_OFF_TIME. With NONE, only the grating
        // check and move time are returned.
        return lLamp == NirSpecInstrument.NirSpecLamp.NONE ? lGratingTime : lGratingTime + LAMP_ON_OFF_TIME;
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification iPrevExp) {
        // A null lamp returns the base time without touching the lamp off times or the stored wait
        // time.
        int lMechTime = super.getMechMoveTime(iPrevExp);

        NirSpecInstrument.NirSpecLamp lLamp = getLamp();
        if (lLamp == null)
            return lMechTime;

        NirSpecInternalLampTemplate lTemplate = getTemplate();
        // The previous exposure must be of this class; any other type throws ClassCastException.
        NirSpecInternalLampExpSpec lPrevExp = (NirSpecInternalLampExpSpec) iPrevExp;

        // elapsed = OSS compilation time + mechanism move time + MSA change time +
        //           setup time of the first exposure
        int lTimeElapsedSinceLampOff = getOssCompilationTime() + lMechTime +
                MsaConfigModel.getMsaConfigurationChange(lPrevExp, this).getMsaChangeTime() +
                getFirstExposureSetupTime();

        // update the off time of each lamp with the elapsed time since the last lamp was used
        lTemplate.updateLampOffTimes(lTimeElapsedSinceLampOff);

        // if the new exposure is using a line lamp, then a wait time appears if the previously used line lamp
        // has not been off for at least MIN_LAMP_OFF_TIME sec
        if (lLamp.isLineLamp()) {
            // Example: if the minimum were 100 s and this lamp had been off 60 s, the wait would
            // be 40 s. Any off time at or above the minimum gives 0.
            int lLampWaitTime = Math.max(0, NirSpecTemplate.MIN_LAMP_OFF_TIME - lTemplate.getLampOffTime(lLamp));
            setLineLampWaitTime(lLampWaitTime);
            // The wait is added to the returned mechanism time and also stored for the warning.
            lMechTime += lLampWaitTime;
        }
        else {
            setLineLampWaitTime(Integer.valueOf(0));
        }

        // amount of time just turning this exposure's lamp on and off
        int lRemainingLampOffTime = 0;
        // The lamp cannot be null here, so only NONE skips the on/off time.
        if (lLamp != NirSpecInstrument.NirSpecLamp.NONE) {
            lMechTime += LAMP_ON_OFF_TIME;
            lRemainingLampOffTime += LAMP_ON_OFF_TIME;
        }

        // add the rest of the exposure time and clean-up time to the remaining off time because that's
        // also part of the elapsed time when other lamps are not shining
        lRemainingLampOffTime += getExposingDurationAsInteger().intValue() + getExposureCleanupTime();
        // This charges the lamp switching, exposure and cleanup time to every lamp's off time. For
        // a line lamp, its own off time is zeroed next. That must come after this update, or it
        // would carry this exposure's duration.
        lTemplate.updateLampOffTimes(lRemainingLampOffTime);

        // since we're exposing with a line lamp here, set its off time to zero
        if (lLamp.isLineLamp())
            lTemplate.setLampOffTimeToZero(lLamp);

        // The result includes any line lamp wait.
        return lMechTime;
    }

    /**
     * The warning is raised only while the stored wait time is above 0.
     */
    private void addLampWaitWarning() {
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.LINE_LAMP_WAIT, this, Severity.WARNING) {
            public Object[] getDiagStringArgs() {
                return new Object[]{fLampWaitTime.getValue()};
            }

            @Override
            public boolean isDiagNeeded() {
                if (((Integer) fLampWaitTime.getValue()).intValue() > 0) return true;
                return false;
            }
        });
    }

    /**
     * IMAGE mode allows only MIRROR and locks the grating. Other modes unlock it and require a
     * value. BRIGHTOBJ excludes MIRROR from the choices.
     */
    @Override
    @CosiConstraint
    protected void cosiSetLegalGratings() {
        if (getOpMode() == NirSpecInstrument.NirSpecOpMode.IMAGE) {
            ArrayList<NirSpecInstrument.NirSpecGrating> lLegals = new ArrayList<>();
            lLegals.add(NirSpecInstrument.NirSpecGrating.MIRROR);
            grating.setLegalValues(lLegals);
            grating.setEditable(false);
            grating.setValue(NirSpecInstrument.NirSpecGrating.MIRROR);
        } else {
            List<NirSpecInstrument.NirSpecGrating> lGratings = new ArrayList<>(Arrays.asList(NirSpecInstrument.NirSpecGrating.values()));
            // Bright object mode excludes the mirror
            if (getOpMode() == NirSpecInstrument.NirSpecOpMode.BRIGHTOBJ) {
                lGratings.remove(NirSpecInstrument.NirSpecGrating.MIRROR);
            }
            grating.setEditable(true);
            grating.setLegalValues(lGratings);
            grating.setRequired(true);
        }
    }


    /**
     * With no mode yet, the shutters stay editable only if a value is already present. IFU and
     * GRATING_ONLY clear any configuration. An operation mode not listed in this switch throws
     * IllegalArgumentException.
     */
    @Override
    @CosiConstraint
    protected void cosiSetMSARequired() {

        final NirSpecInstrument.NirSpecOpMode lOpMode = getOpMode();
        // If the operation mode isn't specified yet
        if (!opmode.isSpecified()) {
            msaShutters.setRequired(false);
            msaShutters.setEditable(msaShutters.isSpecified());
        } else {
            switch (lOpMode) {
                case MSASPEC:
                    msaShutters.setRequired(true);
                    msaShutters.setEditable(true);
                    break;
                case IMAGE:
                    msaShutters.setRequired(false);
                    msaShutters.setEditable(true);
                    break;
                case FIXEDSLIT:
                case BRIGHTOBJ:
                    msaShutters.setRequired(false);
                    msaShutters.setEditable(false);
                    setDefaultMsaConfiguration(PredefinedConfiguration.ALLCLOSED);
                    break;
                case IFU:
                case GRATING_ONLY:
                    msaShutters.get();
                    msaShutters.setRequired(false);
                    msaShutters.set(null);
                    msaShutters.setEditable(false);
                    break;
                default:
                    throw new IllegalArgumentException("The Operation Mode: " + opmode.get() + " isn't supported.");
            }
        }
    }

    /**
     * GRATING_ONLY fixes the lamp to NONE, the readout to NRS, and groups and integrations to 0,
     * all locked. Each minimum is lowered to 0 before the value is set, so 0 is within range.
     * Other modes raise the minimum back to 1 and set the value to 1. Nothing is changed until a
     * mode is specified.
     */
    @CosiConstraint
    protected void cosiSetGratingOnlyDefaults() {
        if (opmode.isSpecified()) {
            if (getOpMode().equals(NirSpecInstrument.NirSpecOpMode.GRATING_ONLY)) {
                lamp.setRequired(false);
                lamp.set(NirSpecInstrument.NirSpecLamp.NONE);
                lamp.setEditable(false);

                readoutPatternField.setRequired(false);
                readoutPatternField.set(NirSpecInstrument.NirSpecReadoutPattern.NRS);
                readoutPatternField.setEditable(false);

                numberOfGroupsField.setMin(0);
                numberOfGroupsField.set(0);
                numberOfGroupsField.setEditable(false);

                numberOfIntegrationsField.setMin(0);
                numberOfIntegrationsField.set(0);
                numberOfIntegrationsField.setEditable(false);
            } else {
                fSubarray.setEditable(true);
                lamp.setRequired(true);
                lamp.setEditable(true);
                readoutPatternField.setRequired(true);
                readoutPatternField.setEditable(true);
                numberOfGroupsField.setMin(1);
                numberOfGroupsField.set(1);
                numberOfGroupsField.setEditable(true);
                numberOfIntegrationsField.setMin(1);
                numberOfIntegrationsField.set(1);
                numberOfIntegrationsField.setEditable(true);
            }
        }
    }
}
