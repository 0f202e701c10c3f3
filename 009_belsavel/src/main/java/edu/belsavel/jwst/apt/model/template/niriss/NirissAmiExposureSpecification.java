/*
 * Base class for NIRISS AMI exposure rows. It limits filters and readout patterns, gives a CLEARP
 * pupil, and picks the SIAF aperture from the owning template's subarray and the row's primary
 * filter. The subarray is read from the template, not stored on the row, so a change to the
 * template subarray changes every row's aperture and its legal readout patterns. Subclasses supply
 * only the per-filter SUB80 aperture through getSub80Aperture, which getDefaultAperture calls as
 * its last case.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.List;

/**
 * Represents the base exposures specification for a NIRISS Aperture Masking Interferometry
 * (AMI) observation.
 */
public abstract class NirissAmiExposureSpecification extends NirissExposureSpecification<NirissAmiTemplate> {

    /**
     * Both apertures are looked up by name once, when the class loads, through the shared PRD
     * SIAF.
     */
    private static final SiafEntry SIAF_AMIFULL = PrdManager.getInstance().getSiaf().getByName("NIS_AMIFULL");
    private static final SiafEntry SIAF_AMI1 = PrdManager.getInstance().getSiaf().getByName("NIS_AMI1");

    private static final List<NirissInstrument.NirissFilter> legalFilters = ImmutableList.of(
            NirissInstrument.NirissFilter.F277W,
            NirissInstrument.NirissFilter.F380M,
            NirissInstrument.NirissFilter.F430M,
            NirissInstrument.NirissFilter.F480M
    );

    private static final List<NirissInstrument.NirissReadoutPattern> legalReadoutPatterns = ImmutableList.of(
            NirissInstrument.NirissReadoutPattern.NISRAPID,
            NirissInstrument.NirissReadoutPattern.NIS
    );

    public NirissAmiExposureSpecification(final NirissAmiTemplate iTemplate) {
        super(iTemplate);

        filter.setLegalValues(legalFilters);
        readoutPatternField.setLegalValues(legalReadoutPatterns);
        // NISRAPID stays legal for every subarray under updateLegalReadoutPatternConstraint, so
        // this default never falls outside the legal list.
        readoutPatternField.set(NirissInstrument.NirissReadoutPattern.NISRAPID);// Set to Rapid as default
        setProperties(new TinaField[]{
                filter,
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                totalDithersField,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId
        });

        Cosi.completeInitialization(this, NirissAmiExposureSpecification.class);
    }

    @Override
    public NirissInstrument.NirissPupilWheelElement getPupil() {
        return NirissInstrument.NirissPupilWheelElement.CLEARP;
    }

    @Override
    public NirissInstrument.NirissSubarray getSubarray() {
        return getTemplate().getSubarray();
    }

    /**
     * The cases are checked in this order. No subarray falls back to the template's default
     * aperture. FULL gives NIS_AMIFULL. Any other subarray with no primary filter gives NIS_AMI1.
     * Otherwise the subclass returns a per-filter aperture, and a null there throws
     * IllegalArgumentException. For example, a science row on SUB80 with F430M yields
     * NIS_AMI1_F430M_NRM.
     */
    @Override
    protected SiafEntry getDefaultAperture() {
        if (getSubarray() == null) {
            return getTemplate().getDefaultAperture();
        }

        if (getSubarray() == NirissInstrument.NirissSubarray.FULL) {
            return SIAF_AMIFULL;
        }

        if (getPrimaryFilter() == null) {
            return SIAF_AMI1;
        }

        SiafEntry lSub80Aperture = getSub80Aperture();
        if (lSub80Aperture == null) {
            throw new IllegalArgumentException("No aperture defined for filter" + getPrimaryFilter().toString());
        }
        return lSub80Aperture;
    }

    /**
     * Reached only after getDefaultAperture has found a primary filter. Returning null makes
     * getDefaultAperture throw.
     */
    abstract SiafEntry getSub80Aperture();

    /**
     * Cost of moving from iExp to this exposure: two base wheel times always, plus one wheel move
     * if the primary filter differs and one more if the pupil differs. For example, the same
     * filter with a different pupil gives 2*WHEEL_BASE_TIME + WHEEL_MOVE_TIME. iExp must be a
     * NirissExposureSpecification, or the cast throws ClassCastException.
     */
    @Override
    public int getMechMoveTime(JwstExposureSpecification iExp) {
        int lMechMoveTime = WHEEL_BASE_TIME * 2;
        if (iExp.getPrimaryFilter() != this.getPrimaryFilter()) {
            lMechMoveTime += WHEEL_MOVE_TIME;
        }
        if (((NirissExposureSpecification) iExp).getPupil() != this.getPupil()) {
            lMechMoveTime += WHEEL_MOVE_TIME;
        }
        return lMechMoveTime;
    }

    /**
     * Runs as a CoSI constraint. With no template or no template subarray it leaves the legal list
     * as it is. SUB80 allows only NISRAPID, and any other subarray restores both patterns.
     */
    @CosiConstraint
    private void updateLegalReadoutPatternConstraint() {
        if (getTemplate() == null || getTemplate().getSubarray() == null) {
            return;
        }

        if(getTemplate().getSubarray() == NirissInstrument.NirissSubarray.SUB80) {
            readoutPatternField.setLegalValues(ImmutableList.of(
                    NirissInstrument.NirissReadoutPattern.NISRAPID));
        } else {
            readoutPatternField.setLegalValues(legalReadoutPatterns);
        }
    }
}
