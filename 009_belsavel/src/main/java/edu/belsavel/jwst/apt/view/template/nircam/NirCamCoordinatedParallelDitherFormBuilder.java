/*
 * Lays out the subpixel-dither part of a NIRCam coordinated-parallel imaging dither form,
 * overriding only the label row, the editor row and the rebuild check of
 * NirCamImagingDitherFormBuilder. The subpixel dither type always shows. The positions entry
 * appears only when the coordinated-parallel selection is NIRCAM_ONLY, and the direct-image entry
 * only while direct-image dithering is active.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirCamImagingCoordinatedParallelSubpixelPositions;
import edu.belsavel.jwst.apt.model.dithers.NircamCoordinatedParallelSubpixelPositions;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.form.FieldLabel;

public class NirCamCoordinatedParallelDitherFormBuilder extends
        NirCamImagingDitherFormBuilder<NirCamImagingCoordinatedParallelSubpixelPositions> {

    public NirCamCoordinatedParallelDitherFormBuilder() {
        Cosi.completeInitialization(this, NirCamCoordinatedParallelDitherFormBuilder.class);
    }

    @Override
    protected void setupSubPixelLabel() {

        appendFieldLabel("Subpixel Dither Type");

        // Same condition as in setupSubPixelField, which keeps each label paired with its editor;
        // change both together.
        if (getFormModel().getCoordinatedParallelSubpixelSelection() == NircamCoordinatedParallelSubpixelPositions.NIRCAM_ONLY) {
            appendFieldLabel("NIRCAM Positions");
        }

        if (getFormModel().isDitherDirectImageActive()) {
            FieldLabel lDirectLabel = appendFieldLabel("Direct Image Exposures");
            registerHelpTopic(lDirectLabel, JwstHelpInfo.NIRCAM_DIRECT_IMAGE_EXPOSURES);
        }
    }


    @Override
    protected void setupSubPixelField() {
        appendFieldEditor(NirCamImagingCoordinatedParallelSubpixelPositions.COORDINATED_PARALLEL_SUBPIXEL_POSITIONS, 1);


        if (getFormModel().getCoordinatedParallelSubpixelSelection() == NircamCoordinatedParallelSubpixelPositions.NIRCAM_ONLY) {
            // The field name differs from the "NIRCAM Positions" label text that heads it.
            appendFieldEditor("Subpixel Positions", 1);
        }

        if (getFormModel().isDitherDirectImageActive()) {
            appendFieldEditor("Dither Direct Images Primes", 1);
        }
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            // The result is discarded and the return value comes only from super; the call is
            // skipped when no model is set.
            getFormModel().getCoordinatedParallelSubpixelSelection();
        }
        return (super.shouldRebuildForm());
    }

}
