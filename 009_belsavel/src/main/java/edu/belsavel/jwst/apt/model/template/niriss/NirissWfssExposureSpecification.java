/*
 * Models the grism exposure of the NIRISS WFSS template. It limits the filter choices to six,
 * makes the grism required, and charges wheel move time for every grism exposure. Its dither comes
 * from its creator, and isBothGrismSequence asks the owning template whether this exposure's
 * sequence uses both grisms.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NirissWfssDither;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaLabelField;

import java.util.Arrays;
import java.util.List;

public class NirissWfssExposureSpecification extends NirissExposureSpecification<NirissWfssTemplate> {

    /**
     * Six filters shared by every instance; the constructor installs them as the filter field's
     * legal values.
     */
    static List<NirissInstrument.NirissFilter> lLegalFilters = Arrays.asList(NirissInstrument.NirissFilter.F090W,
            NirissInstrument.NirissFilter.F115W, NirissInstrument.NirissFilter.F140M, NirissInstrument.NirissFilter.F150W,
            NirissInstrument.NirissFilter.F158M, NirissInstrument.NirissFilter.F200W);

    private final NirissWfssDither fDither;

    private final AbstractTinaField<String> EXPOSURE_TYPE_FIELD = (AbstractTinaField) new TinaLabelField(this, "Exposure Type", "GRISM", null);

    /**
     * Package-private, so only code in this package creates grism exposures.
     */
    NirissWfssExposureSpecification(NirissWfssTemplate iTemplate, NirissWfssDither iDither) {

        super(iTemplate);

        // Limit the number of integrations to 100.
        numberOfIntegrationsField.setMax(100);

        fDither = iDither;
        // A grism must be chosen for this exposure type.
        fGrism.setRequired(true);

        EXPOSURE_TYPE_FIELD.setEditable(true);

        filter.setLegalValues(lLegalFilters);

        setProperties(new TinaField[]{EXPOSURE_TYPE_FIELD, filter, fGrism, readoutPatternField, numberOfGroupsField,
                numberOfIntegrationsField, totalDithersField, totalIntegrationsField, totalExposureTimeField, etcId});
        Cosi.completeInitialization(this, NirissWfssExposureSpecification.class);
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification iPrevExp) {

        int lMechMoveTime = super.getMechMoveTime(iPrevExp);

        // Every grism exposure adds one position move plus post-move time to the base, whatever
        // came before, and GR150C adds a second position move. With position move W and post-move
        // P, GR150R adds W + P and GR150C adds 2W + P, the same amounts the direct-image exposure
        // adds after each grism.
        lMechMoveTime += WHEEL_POSITION_MOVE_TIME + WHEEL_POST_MOVE_TIME;

        if (getGrism() == NirissInstrument.NirissGrism.GR150C) {
            lMechMoveTime += WHEEL_POSITION_MOVE_TIME;
        }

        return lMechMoveTime;
    }

    @Override
    public NirissDitherSpecification getDither() {
        return fDither;
    }

    public boolean isBothGrismSequence() {
        // Delegates to the owning template, which decides from its exposure sequence.
        return getTemplate().exposureSequenceUsesBothGrisms(this);
    }

}
