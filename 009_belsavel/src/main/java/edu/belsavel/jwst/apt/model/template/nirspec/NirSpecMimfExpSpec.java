/*
 * Models a NIRSpec MIMF exposure that takes its dither from the template and always reports slit
 * S1600A1 and internal dithering. For drawing, each MIMF search location maps to a one-entry list
 * of SIAF apertures, looked up by name. Readout patterns are limited to non-IRS2 ones, and the
 * exposure count is shown read-only.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecMimfExpSpecFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.EnumMap;
import java.util.List;

public class NirSpecMimfExpSpec extends NirSpecExposureSpecification<NirSpecMimfTemplate>
        implements NirSpecSlittedExposureSpecification {

    /**
     * The map is static and shared by all instances. It stays empty until the first constructor
     * runs, and each later constructor puts the same five entries again.
     */
    private static final EnumMap<NirSpecInstrument.NirSpecMimfSearch, List<SiafEntry>> fSiafMap;

    static {
        FormFactory.registerFormBuilder(NirSpecMimfExpSpec.class, new NirSpecMimfExpSpecFormBuilder());
        fSiafMap = new EnumMap<>(NirSpecInstrument.NirSpecMimfSearch.class);
    }

    NirSpecMimfExpSpec(NirSpecMimfTemplate iTemplate) {
        super(iTemplate);

        // Each entry is looked up by aperture name in the SIAF held by PrdManager and wrapped in
        // an immutable one-element list.
        fSiafMap.put(NirSpecInstrument.NirSpecMimfSearch.MSAQ1, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRS2_FP4MIMF")));
        fSiafMap.put(NirSpecInstrument.NirSpecMimfSearch.MSAQ2, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRS2_FP5MIMF")));
        fSiafMap.put(NirSpecInstrument.NirSpecMimfSearch.MSAQ3, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRS1_FP3MIMF")));
        fSiafMap.put(NirSpecInstrument.NirSpecMimfSearch.MSAQ4, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRS1_FP2MIMF")));
        fSiafMap.put(NirSpecInstrument.NirSpecMimfSearch.SQUARE_AP, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRS1_FP1MIMF")));

        // IRS2 readout patterns are excluded from the legal values.
        readoutPatternField.setLegalValues(NirSpecInstrument.NirSpecReadoutPattern.NON_IRS2_READOUT_PATTERNS);

        // Change output field properties
        numExps.setEditable(false);

        // Sets the fields exposed as this exposure's properties, in this order.
        setProperties(new TinaField[]{
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                numExps,
                totalDithersField,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId
        });
        Cosi.completeInitialization(this, NirSpecMimfExpSpec.class);
    }

    @Override
    public List<SiafEntry> getAperturesToDraw() {
        // A null search location returns an empty list instead of looking it up in the map.
        if (getTemplate().getMimfSearch() == null) {
            return ImmutableList.of();
        }
        return fSiafMap.get(getTemplate().getMimfSearch());
    }

    @Override
    public boolean hasInternalDithering() {
        return true;
    }

    /**
     * Every MIMF exposure of a template shares that template's dither specification.
     */
    @Override
    public DitherSpecification getDither() {
        // Use the template's dither
        return getTemplate().getDither();
    }

    @Override
    public NirSpecInstrument.NirSpecSlit getSlit() {
        return NirSpecInstrument.NirSpecSlit.S1600A1;
    }
}
