/*
 * Holds one NIRCam time-series exposure, limiting the pupil and filter choices for the short and
 * long wavelength channels, the group and integration counts, and the two B-module apertures to
 * draw. The constructor sets the starting legal values, registers the fields as properties, stores
 * the template and then hands the object to Cosi. The methods marked @CosiConstraint read the
 * current short pupil, short filter and readout pattern and re-set legal values, editability and
 * the group maximum from them. The static block registers the form builder with FormFactory when
 * the class is initialised.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NirCamTimeSeriesExposureSpecification extends NirCamExposureSpecification {

    /**
     * Short pupils offered from the start; they are also exactly the keys of SHORT_COMBINATIONS.
     */
    private static final NirCamPupil[] LEGAL_SHORT_PUPIL = {
            NirCamPupil.CLEAR,
            NirCamPupil.F162M,
            NirCamPupil.F164N,
            NirCamPupil.WLP8,
    };

    private static final NirCamPupil[] LEGAL_LONG_PUPIL = {
            NirCamPupil.CLEAR,
            NirCamPupil.F323N,
            NirCamPupil.F405N,
            NirCamPupil.F466N,
            NirCamPupil.F470N,
    };

    /**
     * Full short filter list, used by the constructor and as the fallback in
     * updateLegalShortFiltersConstraint when no short pupil is chosen or it has no entry; it has
     * the same members as the CLEAR entry below.
     */
    private static final NirCamFilter[] LEGAL_SHORT_FILTER = {
            NirCamFilter.F070W,
            NirCamFilter.F090W,
            NirCamFilter.F115W,
            NirCamFilter.F150W,
            NirCamFilter.F150W2,
            NirCamFilter.F200W,
            NirCamFilter.F140M,
            NirCamFilter.F182M,
            NirCamFilter.F210M,
            NirCamFilter.F187N,
            NirCamFilter.F212N,
    };

    /**
     * Full long filter list; it has the same members as the CLEAR entry of LONG_COMBINATIONS,
     * which is what the constraints hand out when the long pupil is forced to CLEAR.
     */
    private static final NirCamFilter[] LEGAL_LONG_FILTER = {
            NirCamFilter.F277W,
            NirCamFilter.F322W2,
            NirCamFilter.F356W,
            NirCamFilter.F444W,
            NirCamFilter.F250M,
            NirCamFilter.F300M,
            NirCamFilter.F335M,
            NirCamFilter.F360M,
            NirCamFilter.F410M,
            NirCamFilter.F430M,
            NirCamFilter.F460M,
            NirCamFilter.F480M,
    };

    /**
     * Filters allowed with each short pupil, built per instance. Narrow pupils allow only one
     * filter, e.g. F162M and F164N pair only with F150W2, while WLP8 drops F070W, F090W and F115W
     * from the CLEAR list.
     */
    private final Map<NirCamPupil, Set<NirCamFilter>> SHORT_COMBINATIONS = ImmutableMap. <NirCamPupil, Set<NirCamFilter>>builder()
            .put(NirCamPupil.CLEAR,
                    ImmutableSet.of(
                            NirCamFilter.F070W,
                            NirCamFilter.F090W,
                            NirCamFilter.F115W,
                            NirCamFilter.F150W,
                            NirCamFilter.F150W2,
                            NirCamFilter.F200W,
                            NirCamFilter.F140M,
                            NirCamFilter.F182M,
                            NirCamFilter.F210M,
                            NirCamFilter.F187N,
                            NirCamFilter.F212N
                    ))
            .put(NirCamPupil.F162M,
                    ImmutableSet.of(
                            NirCamFilter.F150W2
                    ))
            .put(NirCamPupil.F164N,
                    ImmutableSet.of(
                            NirCamFilter.F150W2
                    ))
            .put(NirCamPupil.WLP8,
                    ImmutableSet.of(
                            NirCamFilter.F150W,
                            NirCamFilter.F150W2,
                            NirCamFilter.F200W,
                            NirCamFilter.F140M,
                            NirCamFilter.F182M,
                            NirCamFilter.F210M,
                            NirCamFilter.F187N,
                            NirCamFilter.F212N
                    ))
            .build();

    /**
     * Filters allowed with each long pupil; each narrow-band pupil pairs with one wide filter,
     * e.g. F323N with F322W2 and F405N, F466N or F470N with F444W.
     */
    private final Map<NirCamPupil, Set<NirCamFilter>> LONG_COMBINATIONS = ImmutableMap.<NirCamPupil, Set<NirCamFilter>>builder()
            .put(NirCamPupil.CLEAR,
                    ImmutableSet.of(
                            NirCamFilter.F277W,
                            NirCamFilter.F322W2,
                            NirCamFilter.F356W,
                            NirCamFilter.F444W,
                            NirCamFilter.F250M,
                            NirCamFilter.F300M,
                            NirCamFilter.F335M,
                            NirCamFilter.F360M,
                            NirCamFilter.F410M,
                            NirCamFilter.F430M,
                            NirCamFilter.F460M,
                            NirCamFilter.F480M
                    ))
            .put(NirCamPupil.F323N,
                    ImmutableSet.of(
                            NirCamFilter.F322W2
                    ))
            .put(NirCamPupil.F405N,
                    ImmutableSet.of(
                            NirCamFilter.F444W
                    ))
            .put(NirCamPupil.F466N,
                    ImmutableSet.of(
                            NirCamFilter.F444W
                    ))
            .put(NirCamPupil.F470N,
                    ImmutableSet.of(
                            NirCamFilter.F444W
                    ))
            .build();

    static {
        // Runs once when the class is initialised, so FormFactory can find a builder for this
        // model class before any form is made for it.
        FormFactory.registerFormBuilder(NirCamTimeSeriesExposureSpecification.class, new NirCamTimeSeriesExposureSpecificationFormBuilder());
    }

    /**
     * Set once in the constructor and never null afterwards.
     */
    private final NirCamTimeSeriesTemplate fTemplate;

    public NirCamTimeSeriesExposureSpecification(NirCamTimeSeriesTemplate iTemplate) {

        // Maximum number of integrations
        numberOfIntegrationsField.setMax(65535);

        // Starting legal values; the constraint methods narrow the filters and long pupil later
        // from the short selections.
        shortPupil.setLegalValues(Arrays.asList(LEGAL_SHORT_PUPIL));
        longPupil.setLegalValues(Arrays.asList(LEGAL_LONG_PUPIL));
        shortFilter.setLegalValues(Arrays.asList(LEGAL_SHORT_FILTER));
        longFilter.setLegalValues(Arrays.asList(LEGAL_LONG_FILTER));

        numExps.setHelpInfo(JwstHelpInfo.NIRCAM_TS_NUM_EXP);

        readoutPatternField.setHelpInfo(JwstHelpInfo.NIRCAM_TS_TIME);

        setProperties(
                shortPupil,
                shortFilter,
                longPupil,
                longFilter,
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                numExps,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId);

        // fTemplate must be assigned before Cosi.completeInitialization, because
        // updateMaxLimitsConstraint reads it through getTemplate.
        if (iTemplate == null) throw new NullPointerException();
        fTemplate = iTemplate;

        // Kept last so that all fields, legal values and the template are in place when Cosi
        // finishes setting up this object.
        Cosi.completeInitialization(this, NirCamTimeSeriesExposureSpecification.class);

    }

    @Override
    public NirCamTimeSeriesTemplate getTemplate() {
        return fTemplate;
    }

    /**
     * getNumberOfScas can return null, which is mapped to 0 configurations rather than unboxed.
     */
    @Override
    protected int getDataAcqNumberOfConfigs() {
        return getNumberOfScas() == null ? 0 : getNumberOfScas();
    }

    /**
     * Returns the SIAF entries for detectors B1 and B5, or an empty list when no subarray is set.
     * SUB400P, SUB160P and SUB64P give subarray apertures, e.g. SUB160P yields NRCB1_SUB160P and
     * NRCB5_SUB160P; every other subarray uses the FULLP apertures. ImmutableList.of throws
     * NullPointerException if the lookup returns null for either name.
     */
    @Override
    public List<SiafEntry> getAperturesToDraw() {

        // Handle corner case
        NirCamSubarray lSubarray = getSubarray();
        if (lSubarray == null) {
            return ImmutableList.of();
        }

        // Aperture names
        String lApertureNameB1;
        String lApertureNameB5;
        if (lSubarray == NirCamSubarray.SUB400P || lSubarray == NirCamSubarray.SUB160P || lSubarray == NirCamSubarray.SUB64P) {
            lApertureNameB1 = "NRCB1_" + lSubarray.toString();
            lApertureNameB5 = "NRCB5_" + lSubarray.toString();
        } else {
            lApertureNameB1 = "NRCB1_FULLP";
            lApertureNameB5 = "NRCB5_FULLP";
        }

        // Return entries
        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName(lApertureNameB1), PrdManager.getInstance().getSiaf().getByName(lApertureNameB5));
    }

    /**
     * Narrows the short filter list to the chosen short pupil's set, e.g. WLP8 leaves eight
     * filters; with no pupil or no entry for it, the full list comes back.
     */
    @CosiConstraint
    private void updateLegalShortFiltersConstraint() {
        NirCamPupil lShortPupil = getShortPupil();
        if (lShortPupil != null && SHORT_COMBINATIONS.get(lShortPupil) != null) {
            shortFilter.setLegalValues(SHORT_COMBINATIONS.get(lShortPupil));
        } else {
            shortFilter.setLegalValues(Arrays.asList(LEGAL_SHORT_FILTER));
        }
    }

    /**
     * Acts only once both short pupil and short filter are set, otherwise the long legal values
     * stay as they were. WLP8 limits the long pupil to the four narrow pupils and, once one is
     * chosen, the long filter to its set (F466N gives only F444W); any other short pupil forces
     * CLEAR and the full long filter list.
     */
    @CosiConstraint
    private void updateLegalLongPupilFiltersConstraint() {
        NirCamPupil lShortPupil = getShortPupil();
        NirCamFilter lShortFilter = getShortFilter();
        NirCamPupil lLongPupil = getLongPupil();

        if (lShortPupil != null && lShortFilter != null) {
            if (lShortPupil == NirCamPupil.WLP8) {
                longPupil.setLegalValues(ImmutableList.of(NirCamPupil.F323N, NirCamPupil.F405N, NirCamPupil.F466N, NirCamPupil.F470N));
                if (lLongPupil != null) {
                    longFilter.setLegalValues(LONG_COMBINATIONS.get(lLongPupil));
                }
            } else {
                longPupil.setLegalValues(ImmutableList.of(NirCamPupil.CLEAR));
                longFilter.setLegalValues(LONG_COMBINATIONS.get(NirCamPupil.CLEAR));
            }
        }
    }

    /**
     * Long pupil and filter are editable only when both short values are set, which is the rule
     * the form's explanatory text states.
     */
    @CosiConstraint
    private void disableLongFieldsConstraint() {
        NirCamPupil lShortPupil = getShortPupil();
        NirCamFilter lShortFilter = getShortFilter();

        if (lShortFilter == null || lShortPupil == null) {
            longFilter.setEditable(false);
            longPupil.setEditable(false);
        } else {
            longFilter.setEditable(true);
            longPupil.setEditable(true);
        }
    }

    /**
     * DEEP2 and DEEP8 allow up to 20 groups, every other pattern 10; with no readout pattern the
     * earlier maximum is left unchanged.
     */
    @CosiConstraint
    private void updateMaxLimitsConstraint() {
        NirCamTimeSeriesTemplate lTemplate = getTemplate();
        NirCamReadoutPattern lReadoutPattern = readoutPatternField.get();

        if (lTemplate == null || lReadoutPattern == null) {
            return;
        }

        if (lReadoutPattern.isDeep2() || lReadoutPattern.isDeep8()) {
            numberOfGroupsField.setMax(20);
        } else {
            numberOfGroupsField.setMax(10);
        }
    }
}
