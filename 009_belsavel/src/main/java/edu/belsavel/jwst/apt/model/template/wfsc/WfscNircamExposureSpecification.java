/*
 * Abstract base for WFSC NIRCam exposures read on the full frame. It limits the short filters,
 * long filters and readout patterns to fixed lists and always reports the FULL subarray. Timing
 * and aperture lookups depend on the module chosen by the owning WfscTemplate. Apertures to draw
 * come from a static per-module map that is built once when the class loads.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.EnumMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class WfscNircamExposureSpecification extends NirCamExposureSpecification {

    static final ImmutableList<NirCamInstrument.NirCamFilter> LEGAL_SHORT_FILTERS = ImmutableList.of(NirCamInstrument.NirCamFilter.F200W,
            NirCamInstrument.NirCamFilter.F212N);
    static final ImmutableList<NirCamInstrument.NirCamFilter> LEGAL_LONG_FILTERS = ImmutableList.of(NirCamInstrument.NirCamFilter.F322W2,
            NirCamInstrument.NirCamFilter.F460M, NirCamInstrument.NirCamFilter.F480M, NirCamInstrument.NirCamFilter.F323N_F322W2);
    static final ImmutableList<NirCamInstrument.NirCamReadoutPattern> LEGAL_READOUT_PATTERNS =
            ImmutableList.of(NirCamInstrument.NirCamReadoutPattern.Full4.BRIGHT1, NirCamInstrument.NirCamReadoutPattern.Full4.RAPID);

    /**
     * Maps each module to the SIAF full-frame apertures it draws. A and B hold four entries each,
     * and ALL holds those eight.
     */
    private static final EnumMap<NirCamInstrument.NirCamModule, List<SiafEntry>> sSiafMap =
            new EnumMap<>(NirCamInstrument.NirCamModule.class);

    static {
        // The lookups below run once, at class load.
        final SiafEntries lSiaf = PrdManager.getInstance().getSiaf();

        sSiafMap.put(NirCamInstrument.NirCamModule.A,
                List.of(lSiaf.getByName("NRCA1_FULL"), lSiaf.getByName("NRCA2_FULL"),
                        lSiaf.getByName("NRCA3_FULL"), lSiaf.getByName("NRCA4_FULL")));
        sSiafMap.put(NirCamInstrument.NirCamModule.B,
                List.of(lSiaf.getByName("NRCB1_FULL"), lSiaf.getByName("NRCB2_FULL"),
                        lSiaf.getByName("NRCB3_FULL"), lSiaf.getByName("NRCB4_FULL")));
        // ALL is built from the A and B lists, so it must come after both puts. A comes first,
        // then B.
        sSiafMap.put(NirCamInstrument.NirCamModule.ALL,
                Stream.concat(sSiafMap.get(NirCamInstrument.NirCamModule.A).stream(), sSiafMap.get(NirCamInstrument.NirCamModule.B).stream())
                        .collect(Collectors.toUnmodifiableList()));
    }

    public WfscNircamExposureSpecification() {
        shortFilter.setLegalValues(LEGAL_SHORT_FILTERS);
        longFilter.setLegalValues(LEGAL_LONG_FILTERS);
        readoutPatternField.setLegalValues(LEGAL_READOUT_PATTERNS);

        // This order is the property order. The total dither field is included here.
        setProperties(shortFilter, longFilter, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, totalDithersField,
                totalIntegrationsField, totalExposureTimeField, etcId);

        Cosi.completeInitialization(this, WfscNircamExposureSpecification.class);
    }

    @Override
    public NirCamInstrument.NirCamSubarray getSubarray() {
        return NirCamInstrument.NirCamSubarray.FULL;
    }

    @Override
    public int getExposureCleanupTime() {
        // When the module is ALL, the ALL completion time is used. Any other module value,
        // including null, uses the per-module time.
        return POST_EXPOSURE_CORRECTION_TIME+EVENT_MESSAGE_TIME*2+
                ((((WfscTemplate) getTemplate()).getModule()==NirCamInstrument.NirCamModule.ALL)?DATA_ACQ_EXP_COMPLETION_ALL_TIME:DATA_ACQ_EXP_COMPLETION_MODULE_TIME);
    }

    @Override
    public int getInitialMechMoveTime() {
        return getInitialMechMoveTime(((WfscTemplate) getTemplate()).getModule());
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification iPrevExp) {
        // This cast assumes the template is a WfscTemplate. A previous exposure that is not NIRCam
        // throws ClassCastException.
        final NirCamInstrument.NirCamModule lModule = ((WfscTemplate) getTemplate()).getModule();
        final NirCamExposureSpecification lPrevExp = (NirCamExposureSpecification)iPrevExp;
        return getMechMoveTime(lModule, lPrevExp);
    }

    @Override
    public List<SiafEntry> getAperturesToDraw() {
        // A missing template or an unset module gives an empty list rather than a map lookup.
        if (getTemplate() == null || ((WfscTemplate) getTemplate()).getModule() == null) {
            return ImmutableList.of();
        }
        return sSiafMap.get(((WfscTemplate) getTemplate()).getModule());
    }

    /**
     * Overriding with an empty body means the parent's version of this constraint does not run.
     * The readout list set in the constructor therefore stays as it is.
     */
    @Override
    @CosiConstraint
    @SuppressWarnings("unused")
    protected void updateLegalReadoutPatterns() {
        // do nothing
    }
}
