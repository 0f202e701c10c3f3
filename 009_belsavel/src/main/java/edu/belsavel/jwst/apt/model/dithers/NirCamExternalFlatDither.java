/*
 * Defines the NIRCam external-flat dither model, whose four fields are the primary dither type,
 * primary dithers, dither size and subpixel positions. Its choices depend on the parent template's
 * pointing type: a constraint method narrows the legal primary dither types and the editability of
 * subpixel positions to match it.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExternalFlatTemplate;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamExternalFlatDitherFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.util.List;

public class NirCamExternalFlatDither extends NirCamDither {

    /**
     * Dither types offered for any pointing type other than parallel.
     */
    private static final List<NirCamDither.NirCamImagingDitherType> LEGAL_DITHER_TYPES = ImmutableList.of(
            NirCamDither.NirCamImagingDitherType.FULL,
            NirCamDither.NirCamImagingDitherType.INTRAMODULE,
            NirCamDither.NirCamImagingDitherType.INTRASCA,
            NirCamDither.NirCamImagingDitherType.NONE
    );

    static {
        // Runs once when the class loads, so forms for this dither use the external-flat form
        // builder.
        FormFactory.registerFormBuilder(NirCamExternalFlatDither.class, new NirCamExternalFlatDitherFormBuilder());
    }

    public NirCamExternalFlatDither() {
        setProperties(
                new TinaField[]{
                        primaryDitherType,
                        primaryDithers,
                        ditherSize,
                        subpixelPositions});
        Cosi.completeInitialization(this, NirCamExternalFlatDither.class);
    }

    public NirCamExternalFlatTemplate getTemplate() {
        // Assumes the parent is an external-flat template; any other parent makes this cast throw
        // ClassCastException.
        return (NirCamExternalFlatTemplate)getParent();
    }

    // The available dither types are a function of the pointing type, which can be changed by other parts of the model.
    @CosiConstraint
    private void updateLegalDitherTypesConstraint() {
        // A null pointing type is not PARALLEL, so it takes the else branch with the full list of
        // four types.
        if (getTemplate().getPointingType() == JwstInstrument.CalibrationPointingType.PARALLEL) {
            this.primaryDitherType.setLegalValues(ImmutableList.of(NirCamDither.NirCamImagingDitherType.NONE));
            subpixelPositions.setEditable(false);
        } else {
            this.primaryDitherType.setLegalValues(LEGAL_DITHER_TYPES);
            subpixelPositions.setEditable(true);
        }
    }

    @Override
    public String getSubpixelDitherTypeAsString() {
        return "External Flat";
    }

}
