package edu.belsavel.jwst.apt.model.template.nircam;

import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.*;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;

/**
 * This is the exposure specification object for the NIRCam PIL imaging template. It restricts the possible
 * values of the short filters to {@code LEGAL_SHORTS}.
 */
public class NirCamPilImagingExposureSpecification extends NirCamExposureSpecification {

    /**
     * The constructor sets this list as the only legal short filters.
     */
    private static final NirCamInstrument.NirCamFilter[] LEGAL_SHORTS = {
            F187N, F212N,
            F150W, F182M, F200W, F210M,
            F140M, WLP4,
            PINHOLES_F150W, PINHOLES_F200W,
            GDHS0_F140M, GDHS0_F150W2,
            GDHS60_F140M, GDHS60_F150W2,
            WLP8_F150W, WLP8_F200W, WLP8_F150W2,
            WLM8_F150W, WLM8_F200W, WLM8_F150W2,
            MASKRND_F150W, MASKRND_F200W, MASKRND_F150W2,
            MASKBAR_F150W, MASKBAR_F200W, MASKBAR_F150W2,
            MASKIPR_F150W, MASKIPR_F200W, MASKIPR_F150W2,
            F162M_F150W2, F164N_F150W2};

    private final NirCamPilImagingTemplate fTemplate;

    public NirCamPilImagingExposureSpecification(NirCamPilImagingTemplate iTemplate) {
        setProperties(new TinaField[]{shortFilter, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, totalIntegrationsField, totalExposureTimeField, etcId});

        shortFilter.setLegalValues(Arrays.asList(LEGAL_SHORTS));

        // A null template throws here, so getTemplate never returns null.
        if (iTemplate == null) {
            throw new NullPointerException();
        }

        fTemplate = iTemplate;

        // Readout patterns are limited to the FULL4 set.
        readoutPatternField.setLegalValues(NirCamInstrument.NIRCAM_FULL4_PATTERNS);

        Cosi.completeInitialization(this, NirCamPilImagingExposureSpecification.class);
    }


    /**
     * Returns the pick-off aperture of the template's module, using the wedge aperture for mask filters.
     * For any other module the template's default aperture is used.
     *
     * @return the aperture that this exposure defaults to.
     */
    @Override
    protected SiafEntry getDefaultAperture() {
        NirCamInstrument.NirCamModule module = getTemplate().getModule();
        // The mask test goes by name prefix. For example, MASKBAR_F150W selects the wedge
        // aperture, while F150W selects the plain one.
        boolean isMask = getShortFilterAsString().startsWith("MASK");

        // Only modules A and B have a pick-off aperture here. Any other module, such as ALL or a
        // short or long variant, falls back to the template's default.
        if (module == NirCamInstrument.NirCamModule.A) return PrdManager.getInstance().getSiaf().getByName(isMask ? "NRCA3_DHSPIL_WEDGES" : "NRCA3_DHSPIL");
        else if (module == NirCamInstrument.NirCamModule.B) return PrdManager.getInstance().getSiaf().getByName(isMask ? "NRCB4_DHSPIL_WEDGES" : "NRCB4_DHSPIL");
        else return getTemplate().getDefaultAperture();

    }


    /**
     * Get the template associated with this Exposure Specification.
     *
     * @return the NIRCam PIL imaging template.
     */
    @Override
    public NirCamPilImagingTemplate getTemplate() {
        return fTemplate;
    }


    /**
     * Answers the question: "Is there only one wheel move for this exposure specification, or are
     * there one or more wheel moves for each exposure?".
     *
     * @return True if this exposure spec only requires one wheel move. False if this template requires
     *     one wheel move for each exposure.
     */
    @Override
    protected boolean hasSingleWheelMoves() {
        // This always returns true: one wheel move covers the whole specification.
        return true;
    }


    /**
     * Limits the number of integrations and groups; DEEP2 and DEEP8 readouts allow more groups.
     */
    @CosiConstraint
    private void updateMaxLimitsConstraint() {
        NirCamInstrument.NirCamReadoutPattern lReadoutPattern = getReadoutPattern();
        // With no readout pattern, the previous limits stay in place.
        if (lReadoutPattern == null) return;

        // Integrations are capped at 10 for every pattern. Groups are capped at 20 for DEEP2 or
        // DEEP8 and at 10 otherwise.
        numberOfIntegrationsField.setMax(10);
        if (lReadoutPattern.isDeep2() || lReadoutPattern.isDeep8()) {
            numberOfGroupsField.setMax(20);
        } else {
            numberOfGroupsField.setMax(10);
        }
    }

}
