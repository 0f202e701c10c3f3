/*
 * Describes one exposure in the NIRSpec imaging template. It shows the filter, readout, group,
 * integration, time and ETC-id fields. The filter may be any NIRSpec filter except OPAQUE, the
 * readout pattern starts as NRS, and the four NRS_VIGNETTED_MSA apertures are drawn for it.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class NirSpecImagingExpSpec extends NirSpecExposureSpecification<NirSpecImagingTemplate> {


    /**
     * Built once at class load from the filter enum, so a filter added to the enum becomes legal
     * automatically unless it is OPAQUE.
     */
    private static final List<NirSpecInstrument.NirSpecFilter> LEGAL_FILTERS = Stream.of(NirSpecInstrument.NirSpecFilter.values())
            .filter(x->x!=NirSpecInstrument.NirSpecFilter.OPAQUE)
            .collect(Collectors.toList());
    /**
     * The SIAF lookups run at class load, so PrdManager must be usable by then; the immutable list
     * is shared by every instance and returned as is.
     */
    private static final List<SiafEntry> fSiafList = ImmutableList.of(
            PrdManager.getInstance().getSiaf().getByName("NRS_VIGNETTED_MSA1"),
            PrdManager.getInstance().getSiaf().getByName("NRS_VIGNETTED_MSA2"),
            PrdManager.getInstance().getSiaf().getByName("NRS_VIGNETTED_MSA3"),
            PrdManager.getInstance().getSiaf().getByName("NRS_VIGNETTED_MSA4")
    );

    public NirSpecImagingExpSpec(NirSpecImagingTemplate iTemplate) {

        super(iTemplate);
        setProperties(new TinaField[]{
                filter,
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId
        });
        filter.setLegalValues(LEGAL_FILTERS);
        // Only the starting value; the field stays editable.
        readoutPatternField.set(NirSpecInstrument.NirSpecReadoutPattern.NRS);


        Cosi.completeInitialization(this, NirSpecImagingExpSpec.class);
    }


    @Override
    public List<SiafEntry> getAperturesToDraw() {
        return fSiafList;
    }

}
