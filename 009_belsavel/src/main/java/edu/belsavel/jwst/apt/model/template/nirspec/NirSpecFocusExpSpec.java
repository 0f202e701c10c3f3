/*
 * Defines a NIRSpec focus-template exposure that allows every filter except OPAQUE. Every instance
 * draws the same four vignetted MSA apertures. The constructor sets the inspector fields and the
 * legal filters before Cosi finishes initialization. The reduced setup time equals the
 * first-exposure setup time, so repeated exposures get no shorter setup.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecFocusExpSpecFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class NirSpecFocusExpSpec extends NirSpecExposureSpecification<NirSpecFocusTemplate> {

    static {
        FormFactory.registerFormBuilder(NirSpecFocusExpSpec.class, new NirSpecFocusExpSpecFormBuilder());
    }

    
    // All filters are legal except OPAQUE
    private static final List<NirSpecInstrument.NirSpecFilter> LEGAL_FILTERS = Stream.of(NirSpecInstrument.NirSpecFilter.values()).filter(x -> x != NirSpecInstrument.NirSpecFilter.OPAQUE).collect(Collectors.toList());
    
    /**
     * Looked up once at class load and shared by all instances; getAperturesToDraw returns this
     * same unmodifiable list every time.
     */
    private static final List<SiafEntry> fSiafList = ImmutableList.of(
            PrdManager.getInstance().getSiaf().getByName("NRS_VIGNETTED_MSA1"),
            PrdManager.getInstance().getSiaf().getByName("NRS_VIGNETTED_MSA2"),
            PrdManager.getInstance().getSiaf().getByName("NRS_VIGNETTED_MSA3"),
            PrdManager.getInstance().getSiaf().getByName("NRS_VIGNETTED_MSA4"));

    /**
     * Package-private, so only code in this package creates these exposures for a focus template.
     */
    NirSpecFocusExpSpec(NirSpecFocusTemplate iTemplate) {
        super(iTemplate);
        // Set properties (for inspector display)
        setProperties(new TinaField[]{
            filter,
            readoutPatternField,
            (TinaField) numberOfGroupsField,
            (TinaField) numberOfIntegrationsField,
            (TinaField) totalDithersField,
            (TinaField) totalIntegrationsField,
            (TinaField) totalExposureTimeField,
            (TinaField) etcId});

        // All filters are available except the opaque filter
        filter.setLegalValues(LEGAL_FILTERS);
        
        // Call Cosi Propagator to register constraints and complete the final initialization of this element
        Cosi.completeInitialization(this, NirSpecFocusExpSpec.class);
    }
    
    @Override
    public List<SiafEntry> getAperturesToDraw(){
        return fSiafList;
    }
    
    /**
     * Returns the first-exposure setup time, so later exposures carry the same setup cost as the
     * first.
     */
    @Override
    protected int getReducedExposureSetupTime() {
        return getFirstExposureSetupTime();
    }
}
