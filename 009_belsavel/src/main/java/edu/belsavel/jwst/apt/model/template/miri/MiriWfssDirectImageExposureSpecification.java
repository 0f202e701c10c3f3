/*
 * Direct-image exposure of a WFSS template. It limits the filter to six imaging filters, takes the
 * WFSS readout-pattern list but makes it read-only, and caps integrations at 100. It adds an
 * editable label showing "DIRECT" as the exposure type and a YES/NO choice for two extra dithers
 * that starts at NO. Properties are shown in a fixed order with the exposure-type label first. The
 * dither specification is passed in by the caller rather than created here, and hasDithering
 * depends on it being present and on the total dither count.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaLabelField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Arrays;
import java.util.List;

public class MiriWfssDirectImageExposureSpecification extends MiriExposureSpecification<MiriWfssTemplate> {

    /**
     * Backs the two-extra-dithers selection; shouldDither and setShouldDither convert it to and
     * from a boolean.
     */
    private enum ShouldDitherDirectImages {
        YES,
        NO
    }

    /**
     * The six filters assigned as the filter field's legal values in the constructor.
     */
    public static List<MiriInstrument.MiriFilter> LEGAL_DI_FILTERS = Arrays.asList(MiriInstrument.MiriFilter.F560W,
            MiriInstrument.MiriFilter.F770W, MiriInstrument.MiriFilter.F1000W, MiriInstrument.MiriFilter.F1130W,
            MiriInstrument.MiriFilter.F1280W, MiriInstrument.MiriFilter.F1500W);

    public static final String TWO_EXTRA_DITHERS = "Two Extra Dithers";

    private final MiriDitherSpecification fDither;

    // New cosi field to override the exposure type field. This is essentially just a TinaLabelField that is editable.
    private final AbstractTinaField<String> EXPOSURE_TYPE_FIELD =
            (AbstractTinaField) new TinaLabelField(this, "Exposure Type", "DIRECT", null);

    // Toggle whether or not to do 2 extra dither positions.
    private final CosiConstrainedSelection<ShouldDitherDirectImages> fShouldDither =
            CosiConstrainedSelection.builder(this, TWO_EXTRA_DITHERS, true)
                    .setLegalValues(ImmutableList.copyOf(ShouldDitherDirectImages.values()))
                    .setInitialValue(ShouldDitherDirectImages.NO)
                    .build();

    /**
     * The superclass builds the shared fields first; this constructor then restricts them and lays
     * them out.
     */
    public MiriWfssDirectImageExposureSpecification(MiriWfssTemplate iTemplate, MiriDitherSpecification iDither) {
        super(iTemplate);

        EXPOSURE_TYPE_FIELD.setEditable(true);

        filter.setLegalValues(LEGAL_DI_FILTERS);
        filter.setEditable(true);

        readoutPatternField.setLegalValues(MiriWfssExposureSpecification.LEGAL_READOUT_PATTERNS);
        // The readout pattern uses the WFSS exposure's legal list but is not editable by the user.
        readoutPatternField.setEditable(false);

        // Caps integrations for a direct image at 100.
        numberOfIntegrationsField.setMax(100);

        // Stored as given; it may be null, which hasDithering handles.
        fDither = iDither;

        // Put the exposure type field first, on top of the line.
        setProperties(new TinaField[]{
                EXPOSURE_TYPE_FIELD,
                filter,
                fWfssDisperser,
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                fShouldDither,
                totalDithersField,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId});

        // Kept as the last step, after all fields are built and laid out.
        Cosi.completeInitialization(this, MiriWfssDirectImageExposureSpecification.class);
    }

    @Override
    public MiriDitherSpecification getDither() {
        return fDither;
    }

    @Override
    public JwstExposureSpecification.ExposureType getExposureType() {
        // Always reports DIRECT_IMAGE, regardless of the label text.
        return JwstExposureSpecification.ExposureType.DIRECT_IMAGE;
    }

    @Override
    public boolean hasDithering() {
        // Needs both a dither specification and more than one dither in total; a total of 1 gives
        // false even with a dither present.
        return getDither() != null && getTotalDithers() > 1;
    }

    public boolean shouldDither() {
        // True only for YES; NO, and also a null value, give false.
        return fShouldDither.get() == ShouldDitherDirectImages.YES;
    }

    public void setShouldDither(boolean iShouldDither) {
        fShouldDither.set(iShouldDither ? ShouldDitherDirectImages.YES : ShouldDitherDirectImages.NO);
    }
}
