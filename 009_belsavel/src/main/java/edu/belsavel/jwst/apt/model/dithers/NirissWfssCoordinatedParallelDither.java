package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssDirectImageExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssExposureSpecification;
import edu.belsavel.jwst.apt.view.template.niriss.NirissWfssCoordinatedParallelDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class NirissWfssCoordinatedParallelDither extends NirissWfssDither {

    /**
     * Compromise offsets are keyed by the DitherPositions enum name(). The WFSS image table is
     * keyed by toString() instead.
     */
    private static final Map<String, List<Point2D.Double>> fCompromiseOffsets =
            JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRISS_COMPROMISE);

    public NirissWfssCoordinatedParallelDither() {
        // Subpixel dithers are not used here. A primary dither must be chosen, since it decides
        // whether this is a parallel dither.
        fNumberOfSubpixelDitherPositions.setRequired(false);
        fNumberOfPrimaryDitherPositions.setRequired(true);
        Cosi.completeInitialization(this, NirissWfssCoordinatedParallelDither.class);
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {

        // If it is not parallel then it cannot have compromise offsets.
        if (!isParallelDither() || !(iExp instanceof NirissWfssExposureSpecification)) {
            // Non-parallel dithers and non-WFSS exposures behave exactly like a plain WFSS dither.
            return super.getOffsets(iExp);
        }

        // Combine the primary offsets from the parent with the image dithers found in here.
        NirissWfssExposureSpecification lNirissWfssExposureSpecification = (NirissWfssExposureSpecification) iExp;
        List<Point2D.Double> lPrimaryOffsets = getPrimaryOffsets(lNirissWfssExposureSpecification);
        List<Point2D.Double> lImageOffsets = getImageDitherOffsets();
        // Primary grism offsets are combined with the compromise image offsets, through the same
        // merge the parent uses.
        return getOffsets(lPrimaryOffsets, lImageOffsets);
    }


    //==================================================================================================================
    // Parent class overrides

    @Override
    public List<Point2D.Double> getImageDitherOffsets() {
        // Use the compromise offsets for this dither when there are any.
        DitherPositions lPrimaryDither = getPrimaryDithers();
        // A compromise entry, when present, replaces the WFSS image dithers for this primary
        // dither.
        if (lPrimaryDither != null && fCompromiseOffsets.containsKey(lPrimaryDither.name())) {
            return fCompromiseOffsets.get(lPrimaryDither.name());
        }

        // If we do not have an offset for this setting, then fall back to the regular WFSS image dithers.
        return super.getImageDitherOffsets();
    }

    @Override
    public NirissDitherPatternType getPatternType() {
        // The reported type follows the chosen primary dither, so it changes whenever that choice
        // moves in or out of PARALLEL_DITHERS.
        return isParallelDither() ? NirissDitherPatternType.PARALLEL : NirissDitherPatternType.WFSS;
    }

    @Override
    public String getDirectImagePatternSizeAsString(NirissWfssDirectImageExposureSpecification iExp) {

        // When this is not a parallel dither this should act like a normal WFSS Dither.
        if (!isParallelDither()) {
            return super.getPatternSizeAsString();
        }

        // If this is using a NIRCam parallel dither and it is not using a dithered spectrum, then it should use as its
        // pattern size the one in the dither name.
        if (NIRCAM_PARALLEL.contains(getPrimaryDithers()) && !iExp.shouldDither()) {
            // The size is the third "-"-separated part of the dither's string form. A string with
            // fewer than three parts throws ArrayIndexOutOfBoundsException.
            return getPrimaryDithers().toString().split("-")[2];
        }

        // If this Direct Image is dithered for this parallel dither, then we should use Medium
        if (iExp.shouldDither()) {
            // A dithered direct image under a parallel dither always uses MEDIUM, whatever dither
            // was chosen.
            return "MEDIUM";
        }

        // All other parallel dithers should not have a pattern size on their direct images.
        return "";
    }

    @Override
    public String getTypeName() {
        return "NIRISS WFSS Coordinated Parallel Dither";
    }

    /**
     * If this is not a parallel dither then this should use the parent pattern size.  Otherwise, if it is
     * a NIRCam parallel dither then extract the pattern size out of its name, otherwise, use none.
     */
    @Override
    public String getPatternSizeAsString() {
        if (!isParallelDither()) {
            return super.getPatternSizeAsString();
        }
        if (NIRCAM_PARALLEL.contains(getPrimaryDithers())) {
            // Same third-part rule as getDirectImagePatternSizeAsString.
            return getPrimaryDithers().toString().split("-")[2];
        }

        // An empty size makes getDirectImageOffsets return a single zero offset.
        return "";
    }

    //==================================================================================================================


    //==================================================================================================================
    // Class-specific methods, associated with parallel instruments.

    private static final List<DitherPositions> NIRCAM_PARALLEL = ImmutableList.<DitherPositions>builder()
            .addAll(Arrays.stream(DitherPositions.values())
                    .filter(p -> p.name().startsWith("NIS_NRC_"))
                    .collect(Collectors.toList()))
            .addAll(LEGAL_DITHERS)
            .build();

    /**
     * Positions named with the NIS_MIR prefix, followed by the plain WFSS counts.
     */
    private static final List<DitherPositions> MIRI_PARALLEL = ImmutableList.<DitherPositions>builder()
            .addAll(Arrays.stream(DitherPositions.values())
                    .filter(p -> p.name().startsWith("NIS_MIR"))
                    .collect(Collectors.toList()))
            .addAll(LEGAL_DITHERS)
            .build();

    public void setParallelTemplates(List<JwstTemplate<? extends JwstInstrument>> iParallelTemplates) {
        // Legal primary dithers follow the parallel template list. An unsupported list throws
        // before any legal values change.
        fNumberOfPrimaryDitherPositions.setLegalValues(getLegalDithersForParallelTemplates(iParallelTemplates));
    }

    private Collection<DitherPositions> getLegalDithersForParallelTemplates(List<JwstTemplate<? extends JwstInstrument>> iParallelTemplates) {

        // Exactly one NIRCam or MIRI imaging template gets its own list, and no templates gives an
        // empty list. More than one template, or any other template type, throws.
        if (iParallelTemplates.size() == 1) {
            JwstTemplate<? extends JwstInstrument> lParallel = iParallelTemplates.get(0);

            if (lParallel instanceof NirCamImagingTemplate) {
                return NIRCAM_PARALLEL;
            }

            if (lParallel instanceof MiriImagingTemplate) {
                return MIRI_PARALLEL;
            }
        }
        else if (iParallelTemplates.isEmpty()) {
            return ImmutableList.of();
        }

        throw new UnsupportedOperationException(String.format("No dithers for %s", iParallelTemplates));
    }

    public boolean isParallelDither() {
        return DitherPositions.PARALLEL_DITHERS.contains(this.getPrimaryDithers());
    }


    //==================================================================================================================
    // Constraints

    @CosiConstraint
    private void configureProperties() {
        // Pattern size is required only for non-parallel dithers, because parallel dithers take
        // their size from the dither name or use none.
        fPatternSize.setRequired(!isParallelDither());
    }

    static {
        FormFactory.registerFormBuilder(NirissWfssCoordinatedParallelDither.class, new NirissWfssCoordinatedParallelDitherFormBuilder());
    }

}
