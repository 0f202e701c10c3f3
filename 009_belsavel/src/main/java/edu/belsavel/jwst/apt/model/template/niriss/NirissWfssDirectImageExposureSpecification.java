/*
 * Models the direct-image exposure of the NIRISS WFSS template. It lists its fields in a fixed
 * order, holds the dither specification passed in by its creator, and adds a YES/NO choice of two
 * extra dithers exposed as a boolean. Mechanism move time adds wheel moves that depend on which
 * grism the previous exposure used.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaLabelField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

public class NirissWfssDirectImageExposureSpecification extends NirissExposureSpecification<NirissWfssTemplate> {

    public static final String TWO_EXTRA_DITHERS = "Two Extra Dithers";

    /**
     * Supplied by the creator and may be null; hasDithering checks for that.
     */
    private final NirissDitherSpecification fDither;

    /**
     * Label field showing DIRECT; the raw cast lets it be stored as a String-typed field.
     */
    private final AbstractTinaField<String> EXPOSURE_TYPE_FIELD = (AbstractTinaField) new TinaLabelField(this, "Exposure Type", "DIRECT", null);

    /**
     * Starts at NO, so the extra dithers are off until set.
     */
    private final CosiConstrainedSelection<ShouldDitherDirectImages> fShouldDither =
            CosiConstrainedSelection.<ShouldDitherDirectImages>builder(this, TWO_EXTRA_DITHERS, true)
                    .setLegalValues(ImmutableList.copyOf(ShouldDitherDirectImages.values()))
                    .setInitialValue(ShouldDitherDirectImages.NO)
                    .build();

    public NirissWfssDirectImageExposureSpecification(NirissWfssTemplate iTemplate, NirissDitherSpecification iDither) {
        super(iTemplate);
        EXPOSURE_TYPE_FIELD.setEditable(true);

        // Limit the number of integrations to 100.
        numberOfIntegrationsField.setMax(100);

        fDither = iDither;
        // The two-extra-dithers choice sits between the integrations and the totals; the grism
        // exposure has no such field.
        setProperties(new TinaField[]{EXPOSURE_TYPE_FIELD, filter, fGrism, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, fShouldDither,
                totalDithersField, totalIntegrationsField, totalExposureTimeField, etcId});
        Cosi.completeInitialization(this, NirissWfssDirectImageExposureSpecification.class);
    }

    @Override
    public NirissDitherSpecification getDither() {
        return fDither;
    }

    @Override
    public boolean hasDithering() {
        // False when no dither specification was given or the total is 1 or less; a dither set
        // with a total of 4 gives true.
        return getDither() != null && getTotalDithers() > 1;
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification iPrevExp) {

        int lMechMoveTime = super.getMechMoveTime(iPrevExp);

        // Requires the previous exposure to be a NIRISS exposure; any other type fails the cast
        // with ClassCastException.
        NirissInstrument.NirissGrism lPreviousGrism = ((NirissExposureSpecification) iPrevExp).getGrism();

        // After GR150R, one wheel position move plus post-move time is added; after GR150C, two
        // position moves plus post-move time; with no grism before, only the base time applies.
        if (lPreviousGrism == NirissInstrument.NirissGrism.GR150R) {
            lMechMoveTime += WHEEL_POSITION_MOVE_TIME + WHEEL_POST_MOVE_TIME;
        } else if (lPreviousGrism == NirissInstrument.NirissGrism.GR150C) {
            lMechMoveTime += WHEEL_POSITION_MOVE_TIME * 2 + WHEEL_POST_MOVE_TIME;
        }

        return lMechMoveTime;
    }

    @Override
    public ExposureType getExposureType() {
        return ExposureType.DIRECT_IMAGE;
    }

    public boolean shouldDither() {
        return fShouldDither.get() == ShouldDitherDirectImages.YES;
    }

    public void setShouldDither(boolean iShouldDither) {
        // The enum is private, so outside code sees only this boolean view.
        fShouldDither.set(iShouldDither ? ShouldDitherDirectImages.YES : ShouldDitherDirectImages.NO);
    }

    private enum ShouldDitherDirectImages {
        YES,
        NO
    }

}
