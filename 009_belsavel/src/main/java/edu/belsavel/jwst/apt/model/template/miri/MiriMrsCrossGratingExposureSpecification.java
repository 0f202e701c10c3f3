/*
 * Holds an MRS cross grating exposure: a wavelength for channels 1 and 4, a wavelength for
 * channels 2 and 3, and separate groups and integrations for the long and the short detector. A
 * Cosi constraint copies the groups and integrations of whichever detector has the larger
 * groups-times-integrations product into the inherited numberOfGroupsField and
 * numberOfIntegrationsField. The constructor fixes the readout pattern to FAST before listing the
 * editable properties. The class is abstract, so subclasses answer isLampOn.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

/**
 * An MRS cross grating exposure: channels 1 and 4 and channels 2 and 3 set to their own
 * wavelengths, with groups and integrations for the long and the short MRS detector. The exposure
 * time is that of the longer of the two detector exposures.
 */
public abstract class MiriMrsCrossGratingExposureSpecification extends MiriExposureSpecification<MiriMrsCrossGratingTemplate>
        implements MiriMrsExpSpec, MiriLampExpSpec {

    /**
     * Required selection that accepts any MiriWavelength value; the same setup is used for
     * channels 2 and 3.
     */
    private final CosiConstrainedSelection<MiriInstrument.MiriWavelength> fWavelength1_4 = CosiConstrainedSelection.<MiriInstrument.MiriWavelength>builder(this,
            MiriTemplateFieldFactory.WAVELENGTH1_4, true).setLegalValues(MiriInstrument.MiriWavelength.values()).build();
    private final CosiConstrainedSelection<MiriInstrument.MiriWavelength> fWavelength2_3 = CosiConstrainedSelection.<MiriInstrument.MiriWavelength>builder(this,
            MiriTemplateFieldFactory.WAVELENGTH2_3, true).setLegalValues(MiriInstrument.MiriWavelength.values()).build();
    /**
     * The four detector counts are built by the shared JWST group and integration field factories,
     * so they follow the same limits as ordinary exposures.
     */
    private final CosiConstrainedInt fLongGroups = JwstTemplateFieldFactory.makeNumberOfGroupsField(this, MiriTemplateFieldFactory.LONG_NUMBER_OF_GROUPS);
    private final CosiConstrainedInt fShortGroups = JwstTemplateFieldFactory.makeNumberOfGroupsField(this, MiriTemplateFieldFactory.SHORT_NUMBER_OF_GROUPS);
    private final CosiConstrainedInt fLongInts = JwstTemplateFieldFactory.makeNumberOfIntsField(this, MiriTemplateFieldFactory.LONG_NUMBER_OF_INTS);
    private final CosiConstrainedInt fShortInts = JwstTemplateFieldFactory.makeNumberOfIntsField(this, MiriTemplateFieldFactory.SHORT_NUMBER_OF_INTS);

    /**
     * Package-private, so only classes in this package can create subclasses.
     */
    MiriMrsCrossGratingExposureSpecification(MiriMrsCrossGratingTemplate iTemplate) {
        super(iTemplate);
        // FAST is set before setProperties, and readoutPatternField is not in the property list
        // that follows.
        readoutPatternField.set(MiriInstrument.MiriReadoutPattern.FAST);
        // Order of this array sets the order of the listed properties.
        setProperties(new TinaField[]{fWavelength1_4, fWavelength2_3, fLongGroups, fShortGroups, fLongInts, fShortInts, numExps,
                totalIntegrationsField, totalExposureTimeField, etcId});
        Cosi.completeInitialization(this, MiriMrsCrossGratingExposureSpecification.class);
    }

    @Override
    public MiriInstrument.MiriWavelength getWavelength1_4() {
        return fWavelength1_4.get();
    }

    public void setWavelength1_4(MiriInstrument.MiriWavelength iWavelength) {
        fWavelength1_4.set(iWavelength);
    }

    @Override
    public MiriInstrument.MiriWavelength getWavelength2_3() {
        return fWavelength2_3.get();
    }

    public void setWavelength2_3(MiriInstrument.MiriWavelength iWavelength) {
        fWavelength2_3.set(iWavelength);
    }

    /**
     * The exposure's groups and integrations are those of the longer detector exposure (groups
     * times integrations); while either detector is incomplete, those of the other.
     */
    @CosiConstraint
    private void cosiLongerDetectorExposure() {
        Integer lLongGroups = fLongGroups.get();
        Integer lLongInts = fLongInts.get();
        Integer lShortGroups = fShortGroups.get();
        Integer lShortInts = fShortInts.get();
        boolean lLongSet = lLongGroups != null && lLongInts != null;
        boolean lShortSet = lShortGroups != null && lShortInts != null;
        // The short detector wins only when it is complete and either the long detector is
        // incomplete or the short product is strictly larger. For example, long 10 groups × 2
        // integrations = 20 and short 5 × 5 = 25, so the short detector wins. On a tie the long
        // detector wins. When the long detector is incomplete, short-circuit evaluation skips its
        // product, so no null is unboxed.
        boolean lUseShort = lShortSet && (!lLongSet || lShortGroups * lShortInts > lLongGroups * lLongInts);
        // When neither detector is complete, the long values are copied, and one of them may be
        // null.
        numberOfGroupsField.set(lUseShort ? lShortGroups : lLongGroups);
        numberOfIntegrationsField.set(lUseShort ? lShortInts : lLongInts);
    }
}
