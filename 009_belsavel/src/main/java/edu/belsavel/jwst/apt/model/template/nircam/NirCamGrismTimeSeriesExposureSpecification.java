/*
 * Models one exposure of the NIRCam grism time-series template. It holds two constrained
 * pupil+filter selections: a short-wavelength one limited to seven choices and a long-wavelength
 * one limited to four. It also sets frame-count limits and help text, and registers these fields
 * as properties before Cosi.completeInitialization runs. Filter and pupil parts, frame read time,
 * setup times and the SIAF apertures to draw are all computed on demand from the selections, the
 * owning template's output count and the inherited subarray. Two @CosiConstraint methods keep the
 * legal readout patterns in step with the subarray and outputs, and flag a warning for two
 * short-wavelength choices.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.JwstCompatibility;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupilFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupilFilter.CLEAR_WLP4;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupilFilter.GRISMR_F277W;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupilFilter.GRISMR_F322W2;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupilFilter.GRISMR_F356W;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupilFilter.GRISMR_F444W;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupilFilter.WLP8_F070W;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupilFilter.WLP8_F140M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupilFilter.WLP8_F182M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupilFilter.WLP8_F187N;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupilFilter.WLP8_F210M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupilFilter.WLP8_F212N;

public class NirCamGrismTimeSeriesExposureSpecification extends NirCamExposureSpecification {
    /**
     * Passed to the field factory as the only legal values of the short selection; the long list
     * below plays the same role for the long selection.
     */
    private static final NirCamPupilFilter[] LEGAL_SHORT_PUPIL_FILTERS = new NirCamPupilFilter[]{CLEAR_WLP4, WLP8_F070W, WLP8_F140M, WLP8_F182M, WLP8_F210M, WLP8_F187N, WLP8_F212N};
    private static final NirCamPupilFilter[] LEGAL_LONG_PUPIL_FILTERS = new NirCamPupilFilter[]{GRISMR_F277W, GRISMR_F322W2, GRISMR_F356W, GRISMR_F444W};
    /**
     * Static, so every instance shares it; each constructor call re-puts the same four keys with
     * the same strings. It turns a long pupil+filter into the filter suffix of a SIAF aperture
     * name, e.g. GRISMR_F444W gives "F444W". Only the four legal long values are mapped.
     */
    private static final EnumMap<NirCamPupilFilter, String> fFilterMap = new EnumMap<>(NirCamPupilFilter.class);
    /**
     * Assigned once in the constructor, after a null check, and returned by getTemplate for
     * output-count lookups.
     */
    private final NirCamGrismTimeSeriesTemplate fTemplate;

    private CosiConstrainedSelection<NirCamPupilFilter> fShortPupilFilter;
    private CosiConstrainedSelection<NirCamPupilFilter> fLongPupilFilter;


    @Override
    public NirCamGrismTimeSeriesTemplate getTemplate() {
        return fTemplate;
    }

    static {
        // Runs once when the class is loaded, so the form builder is registered before any
        // instance is shown.
        FormFactory.registerFormBuilder(NirCamGrismTimeSeriesExposureSpecification.class, new NirCamGrismTimeSeriesExposureSpecificationFormBuilder());
    }

    public NirCamGrismTimeSeriesExposureSpecification(NirCamGrismTimeSeriesTemplate template) {
        // Overwriting an existing key with the same string leaves the map unchanged, so repeated
        // construction is harmless.
        fFilterMap.put(GRISMR_F277W, "F277W");
        fFilterMap.put(GRISMR_F322W2, "F322W2");
        fFilterMap.put(GRISMR_F356W, "F356W");
        fFilterMap.put(GRISMR_F444W, "F444W");

        // Short-wavelength pupil/filter.
        fShortPupilFilter = NirCamTemplateFieldFactory.makePupilFilterField(this, Arrays.asList(LEGAL_SHORT_PUPIL_FILTERS), "Short Pupil+Filter");
        fShortPupilFilter.setHelpInfo(JwstHelpInfo.NIRCAM_GTS_SHORT);

        // Long-wavelength pupil/filter.
        fLongPupilFilter = NirCamTemplateFieldFactory.makePupilFilterField(this, Arrays.asList(LEGAL_LONG_PUPIL_FILTERS), "Long Pupil+Filter");
        fLongPupilFilter.setHelpInfo(JwstHelpInfo.NIRCAM_GTS_LONG);

        // Maximum frame counts.
        numberOfGroupsField.setMax(30);
        numberOfIntegrationsField.setMax(65535);

        // Set help info for some fields
        numExps.setHelpInfo(JwstHelpInfo.NIRCAM_GTS_NUM_EXP);
        readoutPatternField.setHelpInfo(JwstHelpInfo.NIRCAM_GTS_TIME);

        setProperties(
          fShortPupilFilter,
          fLongPupilFilter,
          readoutPatternField,
          numberOfGroupsField,
          numberOfIntegrationsField,
          numExps,
          totalIntegrationsField,
          totalExposureTimeField,
          etcId
        );

        // Checked only after the fields are built. A null template aborts construction with
        // NullPointerException before Cosi initialization runs.
        if (template == null) {
            throw new NullPointerException();
        }
        fTemplate = template;

        // Placed last so that every field and fTemplate are already assigned when Cosi completes
        // initialization for this class.
        Cosi.completeInitialization(this, NirCamGrismTimeSeriesExposureSpecification.class);
    }

    public NirCamPupilFilter getShortPupilFilter() {
        return fShortPupilFilter.get();
    }
    public String getShortPupilFilterAsString() {return fShortPupilFilter.getValueAsString();}
    @Override
    public boolean hasShortFilter() { return fShortPupilFilter.isSpecified();}
    public void setShortPupilFilter(NirCamPupilFilter pupilFilter) {
        fShortPupilFilter.setValue(pupilFilter);
    }
    public void setShortPupilFilterFromString(String pupilFilter) {
        fShortPupilFilter.setValueFromString(pupilFilter);
    }

    @Override
    public boolean hasLongFilter() { return fLongPupilFilter.isSpecified();}
    public NirCamPupilFilter getLongPupilFilter() {
        return fLongPupilFilter.get();
    }
    public String getLongPupilFilterAsString() {return fLongPupilFilter.getValueAsString();}
    public void setLongPupilFilter(NirCamPupilFilter pupilFilter) {
        fLongPupilFilter.setValue(pupilFilter);
    }
    public void setLongPupilFilterFromString(String pupilFilter) {
        fLongPupilFilter.setValueFromString(pupilFilter);
    }

    @Override
    public NirCamFilter getShortFilter() {
        // Returns null while the short selection is unset; the three getters below follow the same
        // rule for their parts.
        return (getShortPupilFilter() == null) ? null : getShortPupilFilter().getFilter();
    }

    @Override
    public NirCamFilter getLongFilter() {
        return (getLongPupilFilter() == null) ? null : getLongPupilFilter().getFilter();
    }

    @Override
    public NirCamPupil getShortPupil() {
        return (getShortPupilFilter() == null) ? null : getShortPupilFilter().getPupil();
    }

    @Override
    public NirCamPupil getLongPupil() {
        return (getLongPupilFilter() == null) ? null : getLongPupilFilter().getPupil();
    }

    /*
    ** Exposures are similar for background only when both pupil+filter
    ** selections match and the inherited similarity checks also pass.
    */

    @Override
    public boolean isSimilarForBackground(JwstExposureSpecification anotherExposureSpecification)
    {
        // Any other specification type is never similar for background.
        if (anotherExposureSpecification instanceof NirCamGrismTimeSeriesExposureSpecification) {
            NirCamGrismTimeSeriesExposureSpecification anotherNirCamGstsExposureSpecification =
                (NirCamGrismTimeSeriesExposureSpecification) anotherExposureSpecification;

            // Both the short and long selections must be equal, and the parent's own similarity
            // check must also pass.
            return (getShortPupilFilter().equals(anotherNirCamGstsExposureSpecification.getShortPupilFilter()) &&
                getLongPupilFilter().equals(anotherNirCamGstsExposureSpecification.getLongPupilFilter()))
                && super.isSimilarForBackground(anotherExposureSpecification);
        }
        return false;
    }

    @Override
    protected int getFirstExposureSetupTime() {
        // The first exposure adds DATA_ACQ_CONFIG_OVERHEAD_TIME on top of the parent's setup time.
        return super.getFirstExposureSetupTime() + DATA_ACQ_CONFIG_OVERHEAD_TIME;
    }

    @Override
    protected int getReducedExposureSetupTime() {
        // Under OSS versions before 8.1 the reduced setup costs the same as a first exposure. From
        // 8.1 on it is the parent's reduced time plus DATA_ACQ_REPEAT_TIME.
        return (JwstCompatibility.OSS.before("8.1") ? getFirstExposureSetupTime() :
            super.getReducedExposureSetupTime() + DATA_ACQ_REPEAT_TIME);
    }

    /**
     * For computation of the exposure time, the frame read time is based on the number of detector outputs.
     * GTS only allows single or quad amp readout, so only those need to be checked.
     */
    @Override
    public double getFrameReadTime() {
        // The override below never returns null, so the Integer comparisons that follow unbox
        // safely.
        final Integer numberOfDetectorOutputs = getNumberOfDetectorOutputs();

        // Zero outputs means there is no template, subarray or output count yet, and the read time
        // is reported as 0.0.
        if (numberOfDetectorOutputs == 0) {
            return 0.0d;
        }
        else if (numberOfDetectorOutputs == 1) {
            return getSubarray().getFrameReadTime1Out(getOss());
        }
        else if (numberOfDetectorOutputs == 4) {
            return getSubarray().getFrameReadTime4Out(getOss());
        }
        else {
            // Any count other than 0, 1 or 4, for example 2, is rejected.
            throw new IllegalArgumentException("Illegal value for Number of Outputs field, " +
                "which implies the legal value list may need to be updated.");
        }
    }

    @Override
    public Integer getNumberOfDetectorOutputs() {
        // Uses 0 as the "not yet known" value instead of null, for a missing template, a missing
        // subarray or an unset output count.
        if (getTemplate() == null || getSubarray() == null ) return 0;
        else return (getTemplate().getNoutputs() == null) ? 0 : getTemplate().getNoutputs();
    }

    @Override
    public List<SiafEntry> getAperturesToDraw() {
        final NirCamSubarray subarray = getSubarray();
        final NirCamPupilFilter longPupilFilter = getLongPupilFilter();
        List<SiafEntry> retval = new ArrayList<>();

        // With no subarray or no long selection there is nothing to draw, so an empty immutable
        // list is returned.
        if ((subarray == null) || (longPupilFilter == null)) return ImmutableList.of();

        // Strips "SUBGRISM" from the subarray's string to build aperture names. If the string were
        // "SUBGRISM64" with GRISMR_F444W selected, the branch below would look up NRCA1_GRISMTS64,
        // NRCA3_GRISMTS64 and NRCA5_GRISM64_F444W.
        String subarrayFixed = getSubarray().toString().replace("SUBGRISM", "");

        // Special case for the full-frame subarray
        if (subarray == NirCamSubarray.FULL) {
            // Full frame uses the plain detector aperture for A1 and A3 with the stripped subarray
            // string, and a filter-only grism aperture for A5.
            retval.add(PrdManager.getInstance().getSiaf().getByName("NRCA1_" + subarrayFixed));
            retval.add(PrdManager.getInstance().getSiaf().getByName("NRCA3_" + subarrayFixed));
            retval.add(PrdManager.getInstance().getSiaf().getByName("NRCA5_GRISM_" + fFilterMap.get(longPupilFilter)));
        } else {
            retval.add(PrdManager.getInstance().getSiaf().getByName("NRCA1_GRISMTS" + subarrayFixed));
            retval.add(PrdManager.getInstance().getSiaf().getByName("NRCA3_GRISMTS" + subarrayFixed));
            retval.add(PrdManager.getInstance().getSiaf().getByName("NRCA5_GRISM" + subarrayFixed + "_" + fFilterMap.get(longPupilFilter)));
        }
        // Three lookups are always made, one per aperture name. The results are returned as an
        // immutable copy.
        return ImmutableList.copyOf(retval);
    }

    /**
     * Readout patterns are constrained on the subarray and the number of outputs: the full-frame patterns apply
     * when there is no subarray or when the full subarray is read with 4 outputs.
     */
    @Override
    @CosiConstraint
    protected void updateLegalReadoutPatterns() {
        final NirCamGrismTimeSeriesTemplate template = getTemplate();
        final NirCamSubarray subarray = getSubarray();

        // Full-frame patterns apply when there is no subarray, or when the FULL subarray is read
        // with 4 outputs. FULL with 1 output, and every other subarray, gets the subarray/full-1
        // list.
        if ((subarray == null) || ((subarray == NirCamSubarray.FULL) && (template.getNoutputs() == 4))) {
            readoutPatternField.setLegalValues(NirCamInstrument.NIRCAM_FULL4_PATTERNS);
        }
        else {
            readoutPatternField.setLegalValues(NirCamInstrument.NIRCAM_SUB_FULL1_PATTERNS);
        }
    }

    @CosiConstraint
    private void checkShortPupilFilterSelection () {
        // Stays false while the short selection is unset, so no warning is raised for an empty
        // field.
        boolean uncertainPupilFilter = false;
        if (getShortPupilFilter() != null)
            uncertainPupilFilter = (getShortPupilFilter().equals(NirCamInstrument.NirCamPupilFilter.WLP8_F070W) ||
                getShortPupilFilter().equals(NirCamInstrument.NirCamPupilFilter.WLP8_F140M)) ;
        // Attaches the uncertainty warning to the short field when WLP8_F070W or WLP8_F140M is
        // chosen. Passing false on a later run covers the case where the choice changes to
        // anything else.
        DiagnosticManager.ensureDiagnostic(fShortPupilFilter, JwstDiagnosticText.NIRCAM_SW_FILTER_PUPIL_UNCERTAINTY, this, Severity.WARNING, uncertainPupilFilter);
    }
}
