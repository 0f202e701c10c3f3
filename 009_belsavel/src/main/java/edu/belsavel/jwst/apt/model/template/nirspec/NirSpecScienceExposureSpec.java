package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.MsaConfigModel;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NirSpecMosDither;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Science exposure for the NIRSpec templates. It owns up to three autocal exposures (flat, wave
 * reference, line-lamp wavecal), and the autocal field decides which of them are active. It also
 * keeps the template's lamp-off counters up to date as exposures are sequenced.
 */
@SuppressWarnings("unused")

public class NirSpecScienceExposureSpec<T extends NirSpecTemplate> extends NirSpecExposureSpecification<T> implements MsaConfigurationExposure {

    /**
     * Its legal values are narrowed by setAutocalLegalValues: FLAT and BOTH are offered only for
     * MOS templates.
     */
    protected final CosiConstrainedSelection<NirSpecInstrument.NirSpecAutocal> autocal = NirSpecTemplateFieldFactory.makeAutocalField(this);

    /**
     * These flags are recomputed from the autocal selection and grating by activateAutocals. At
     * most one of wave reference and wave line is true.
     */
    private final CosiBoolean fRequiresAutocalFlat = CosiBoolean.make(false);
    private final CosiBoolean fRequiresAutocalWaveRef = CosiBoolean.make(false);
    private final CosiBoolean fRequiresAutocalWaveLine = CosiBoolean.make(false);

    /**
     * All three autocal exposures are always built. They only count toward overheads and pointings
     * while their flag is set.
     */
    private final NirSpecAutocalExposureSpecification fAutocalFlat = new NirSpecAutocalExposureSpecification(fTemplate, NirSpecInstrument.NirSpecAutocal.FLAT, this);
    private final NirSpecAutocalExposureSpecification fAutocalWaveLine = new NirSpecLineLampWavecalExposureSpecification(fTemplate, this);
    private final NirSpecAutocalExposureSpecification fAutocalWaveRef = new NirSpecAutocalExposureSpecification(fTemplate, NirSpecInstrument.NirSpecAutocal.WAVECAL, this);

    // Wait time between switching on the arc lamp and taking the exposure
    private final CosiConstrainedInt fLampWaitTime = new CosiConstrainedInt(this, "Lamp Wait Time", false, null, null);

    public NirSpecScienceExposureSpec(T iTemplate) {

        super(iTemplate);

        // Initialize fields
        readoutPatternField.set(NirSpecInstrument.NirSpecReadoutPattern.NRS);

        // Note that msaShutters is not added
        setProperties(new TinaField[]{gratingFilter, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, autocal,
                totalDithersField, totalIntegrationsField, totalExposureTimeField, etcId});

        // Starts at 0 so the line-lamp warning stays off until a positive wait time is set.
        fLampWaitTime.setValue(0);
        addLampWaitWarning();

        // Must stay last, after fields and constraints are set up, so CoSI initializes against a
        // fully built object.
        Cosi.completeInitialization(this, NirSpecScienceExposureSpec.class);

    }

    @Override
    public DitherSpecification getDither() {
        // Returns null while there is no template. hasDithering treats a null dither as no
        // dithering.
        if (getTemplate() == null) {
            return null;
        } else {
            return getTemplate().getDither();
        }
    }

    /**
     * override the default implementation since this depends on the dither for the template
     */
    @Override
    public boolean hasDithering() {
        // In MOS, dithering means more than one primary dither or a dither type other than NONE. A
        // null dither gives false.
        if (getTemplate() instanceof NirSpecMosTemplate) {
            return Optional.ofNullable((NirSpecMosDither) getDither()).map(dither -> (dither.getNumPrimaryDithers() > 1 || dither.getDitherType() != NirSpecMosDither.NirspecMosDitherType.NONE))
                    .orElse(false);
        } else {
            return super.hasDithering();
        }
    }

    /**
     * Clears the template's lamp-off counters at the start of the sequence. The later
     * getMechMoveTime calls then add up from zero.
     */
    @Override
    public int getInitialMechMoveTime() {
        // Reset lamp off times (the counter for information on how long lamp has been off)
        getTemplate().resetLampOffTimes();
        return super.getInitialMechMoveTime();
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification iExp) {
        // With no previous exposure there is no move cost, and the lamp counters are not advanced.
        if (iExp == null) {
            return 0;
        }

        // Start with the cost of changing gratings
        int lMechMoveTime = getGratingMoveDuration(iExp);

        // Try to cast the previous exposure to a NirspecExposureSpecification
        NirSpecExposureSpecification lPrevExp = (NirSpecExposureSpecification) iExp;

        // Next, we add the cost to change MSA configurations, if necessary
        MsaConfigModel.MsaConfigChangeType lConfigChange = MsaConfigModel.getMsaConfigurationChange(lPrevExp, this);
        // With the same MSA configuration, the filter wheel moves straight to the new filter.
        // Otherwise it goes through OPAQUE while the MSA changes, which costs two filter moves.
        if (lConfigChange == MsaConfigModel.MsaConfigChangeType.NONE) {
            lMechMoveTime += getFilterMoveDuration(iExp.getPrimaryFilter(), getPrimaryFilter());
        } else {
            lMechMoveTime += getFilterMoveDuration(iExp.getPrimaryFilter(), NirSpecInstrument.NirSpecFilter.OPAQUE);
            lMechMoveTime += getFilterMoveDuration(NirSpecInstrument.NirSpecFilter.OPAQUE, getPrimaryFilter());
        }

        // Update the line lamp wait times, unless this is a Pointing Verification exposure
        if (getExposureType() != JwstExposureSpecification.ExposureType.POINTING_VERIFICATION) {

            // Add the total setup time on to the lamp off times
            int lTimeElapsedSinceLampOff = getOssCompilationTime() + lMechMoveTime + lConfigChange.getMsaChangeTime() +
                    getFirstExposureDurationAsInteger();
            // The MSA change time and the first exposure duration count toward how long the lamp
            // has been off. They are not part of the returned mech move time.
            getTemplate().updateLampOffTimes(lTimeElapsedSinceLampOff);
        }

        // Return the total mechanical move time, including the MSA move if necessary
        return lMechMoveTime;
    }

    // Begin getters and setters
    public NirSpecInstrument.NirSpecAutocal getAutocal() {
        return autocal.get();
    }

    public String getAutocalAsString() {
        return autocal.getValueAsString();
    }

    public void setAutocal(NirSpecInstrument.NirSpecAutocal iAutocal) {
        autocal.set(iAutocal);
    }

    public void setAutocalFromString(String iAutocal) {
        // The DEFAULT keyword is mapped to NONE, the default state of the autocal field.
        autocal.setValueFromString("DEFAULT".equals(iAutocal) ? "NONE" : iAutocal);
    }

    /**
     * Package-private. It only feeds the line-lamp wait warning.
     */
    void setLineLampWaitTime(Integer iWaitTime) {
        fLampWaitTime.setValue(iWaitTime);
    }
    // End getters and setters

    // Begin methods/fields required by MsaConfigurationExposure
    /**
     * Get the amount of time set aside for calibration This is the sum of all of the autocal exposure times.
     */
    @Override
    public int getCalibrationOverheads() {
        // Adds up each active autocal's first exposure duration. It is 0 when autocal is NONE.
        int lCalibTime = 0;
        for (NirSpecAutocalExposureSpecification lExp : getActiveAutocalExposures()) {
            lCalibTime += lExp.getFirstExposureDurationAsInteger();
        }
        return lCalibTime;
    }
    // End methods/fields required by MsaConfigurationExposure

    // Begin methods/fields required by AutocalExposure-specific functions
    List<NirSpecAutocalExposureSpecification> getActiveAutocalExposures() {
        // The list holds at most two entries: flat first, then either the wave reference or the
        // line-lamp exposure. Wave reference wins if both flags were ever true.
        ImmutableList.Builder<NirSpecAutocalExposureSpecification> lListBuilder = ImmutableList.builder();

        if (fRequiresAutocalFlat.get()) {
            lListBuilder.add(fAutocalFlat);
        }
        // Check wave ref second, so the order of the uids will be flat, wave referece, and wave line.
        if (fRequiresAutocalWaveRef.get()) {
            lListBuilder.add(fAutocalWaveRef);
        } else if (fRequiresAutocalWaveLine.get()) {
            lListBuilder.add(fAutocalWaveLine);
        }
        return lListBuilder.build();
    }
    // End methods/fields required by AutocalExposure-specific functions

    /**
     * Builds a list of pointings used for the Autocal targets related to this science exposure.
     *
     * Each pointing shares the base offset, dither offset and aperture of the parent pointing.
     *
     * @param iParentPointing The associated science pointing, which will share the same exposure and dither IDs, and information about the appropriate
     * compound apertures.
     * @return one pointing per active autocal exposure
     */
    public List<JwstPointing> getAutocalPointings(JwstPointing iParentPointing) {

        // Extract the FOR position of the science pointing, along with its dither offset and aperture
        Point2D.Double lIdl = iParentPointing.getBaseOffset();
        Point2D.Double lDither = iParentPointing.getDitherOffset();
        // Every autocal pointing reuses the science aperture and offsets unchanged.
        SiafEntry lAutocalAperture = iParentPointing.getAperture();

        ImmutableList.Builder<JwstPointing> lPointingBuild = ImmutableList.builder();
        // One pointing per active autocal, in getActiveAutocalExposures order. The list is empty
        // when none are active. Each is typed SCIENCE but marked IMPLICIT.
        for (NirSpecAutocalExposureSpecification lExp : getActiveAutocalExposures()) {
            lPointingBuild.add(new JwstPointing(lExp, iParentPointing.getTargetOrderNumber(), iParentPointing.getTileNumber(),
                    iParentPointing.getExposureOrderNumber(), iParentPointing.getDitherIndexNumber(), lAutocalAperture, iParentPointing.getTarget(),
                    lIdl, lDither, iParentPointing.getVisitBreakingLevel(), JwstPointing.PointingType.SCIENCE, JwstPointing.PointingVisibility.IMPLICIT));
        }

        return lPointingBuild.build();
    }

    /**
     * Returns the appropriate Autocal band for this exposure's grating/filter, or "None" if there is none.
     */
    String getAutocalBand(NirSpecInstrument.NirSpecAutocal iType) {
        // Gives "None" when no grating/filter is set.
        return Optional.ofNullable(getGratingFilter()).map(filter -> filter.getAutocalBand(iType)).orElse("None");
    }

    // Warn if the line lamp wait time is greater than 0 seconds
    protected void addLampWaitWarning() {
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.LINE_LAMP_WAIT, this, Severity.WARNING) {

            public Object[] getDiagStringArgs() {
                return new Object[]{fLampWaitTime.getValue()};
            }

            @Override
            public boolean isDiagNeeded() {
                // Fires only when all three hold: the wait time is positive, autocal includes
                // WAVECAL, and the PRISM line-lamp exposure is active.
                if (fLampWaitTime.getValue() > 0 && (getAutocal() == NirSpecInstrument.NirSpecAutocal.WAVECAL || getAutocal() == NirSpecInstrument.NirSpecAutocal.BOTH) && fRequiresAutocalWaveLine.get()) {
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    /**
     * For example, index 2 with PRISM gives "2 (PRISM/" followed by the filter's string form and
     * ")".
     */
    public static String toUID(int iIndexNumber, NirSpecInstrument.NirSpecGrating iGrating, NirSpecInstrument.NirSpecFilter iFilter) {
        return String.format("%d (%s/%s)", iIndexNumber, iGrating, iFilter);
    }

    // Define the toString function
    @Override
    public String toString() {
        // The UID format doubles as the display string.
        return toUID(getIndexNumber(), getGrating(), getPrimaryFilter());
    }

    @CosiConstraint
    private void setAutocalLegalValues() {

        // MOS science exposures can have both autocal exposures
        if (getTemplate() instanceof NirSpecMosTemplate) {
            // Non-MOS templates only allow NONE or WAVECAL. A stored FLAT or BOTH is then outside
            // the legal values.
            autocal.setLegalValues(Arrays.asList(NirSpecInstrument.NirSpecAutocal.values()));
        } // Other modes can only have Wavecal
        else {
            List<NirSpecInstrument.NirSpecAutocal> lLegals = new ArrayList<>();
            lLegals.add(NirSpecInstrument.NirSpecAutocal.NONE);
            lLegals.add(NirSpecInstrument.NirSpecAutocal.WAVECAL);
            autocal.setLegalValues(lLegals);
        }
    }

    @CosiConstraint
    private void activateAutocals() {
        NirSpecInstrument.NirSpecAutocal lAutocal = getAutocal();
        // All flags are cleared first. Without this, a wave flag would stay set after switching to
        // NONE, FLAT, or a different grating.
        fRequiresAutocalFlat.set(false);
        fRequiresAutocalWaveRef.set(false);
        fRequiresAutocalWaveLine.set(false);

        fRequiresAutocalFlat.set(lAutocal == NirSpecInstrument.NirSpecAutocal.FLAT || lAutocal == NirSpecInstrument.NirSpecAutocal.BOTH);

        if (lAutocal == NirSpecInstrument.NirSpecAutocal.WAVECAL || lAutocal == NirSpecInstrument.NirSpecAutocal.BOTH) {
            // PRISM uses the line-lamp wavecal. All other gratings use the wave reference.
            if (getGrating() == NirSpecInstrument.NirSpecGrating.PRISM) {
                fRequiresAutocalWaveLine.set(true);
            } else {
                fRequiresAutocalWaveRef.set(true);
            }
        }
    }

    // Set the MSA Configuration as required for NIRSPEC_MOS exposures only.
    @CosiConstraint
    @SuppressWarnings("unchecked")
    protected void cosiSetMSARequired() {
        // MSA shutters are required only for MOS, and only once the exposure belongs to an
        // observation.
        msaShutters.setRequired(getTemplate() instanceof NirSpecMosTemplate && getObservation() != null);
    }

    @CosiConstraint(priority = 20)
    protected void cosiWarnOnUnusualConfigSelection() {
        boolean lDiagNeeded = (getTemplate() instanceof NirSpecMosTemplate) &&
                ((getMsaConfiguration() == PredefinedConfiguration.ALLOPEN) || ((getMsaConfiguration() == PredefinedConfiguration.ALLCLOSED)));
        // Adds the warning on msaShutters when MOS picks ALLOPEN or ALLCLOSED, and removes it
        // otherwise.
        DiagnosticManager.ensureDiagnostic(msaShutters, JwstDiagnosticText.NIRSPEC_MOS_ALLOPEN_ALLCLOSED, this, Severity.WARNING, lDiagNeeded);
    }

    @Override
    @SuppressWarnings("unchecked")
    public NirSpecScienceExposureSpec<T> clone() {
        return (NirSpecScienceExposureSpec<T>) super.clone();
    }
}
