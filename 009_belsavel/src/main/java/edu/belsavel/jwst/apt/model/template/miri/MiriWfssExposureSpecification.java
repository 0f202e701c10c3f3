/*
 * Configures a MIRI exposure for the WFSS template, with a fixed "WFSS" exposure type label and
 * integrations capped at 100. The disperser is required, limited to P750L and preset to it, while
 * the filter is optional. A constraint limits the readout patterns by picking a list according to
 * the OSS version. The given dither, together with the total dither count, decides whether the
 * exposure counts as dithered. The field array passed to setProperties fixes which fields the
 * exposure exposes and in what order.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.MiriWfssDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern;
import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaLabelField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter.P750L;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern.FASTGRPAVG8;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern.FASTR1;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern.SLOWR1;

public class MiriWfssExposureSpecification extends MiriExposureSpecification<MiriWfssTemplate> {

    private final MiriWfssDither           fDither;
    /**
     * This is the single legal disperser, and MiriWfssPureParallelExposureSpecification reuses
     * this list for its WFSS mode.
     */
    public static List<MiriFilter>         LEGAL_WFSS_FILTERS                = List.of(P750L);
    private final AbstractTinaField<String>     EXPOSURE_TYPE_FIELD;

    public MiriWfssExposureSpecification(MiriWfssTemplate iTemplate, MiriWfssDither iDither) {
        super(iTemplate);
        EXPOSURE_TYPE_FIELD = (AbstractTinaField) new TinaLabelField(this, "Exposure Type", "WFSS", null);
        numberOfIntegrationsField.setMax(100);
        fDither = iDither;
        fWfssDisperser.setRequired(true);
        EXPOSURE_TYPE_FIELD.setEditable(true);
        filter.setRequired(false);
        fWfssDisperser.setRequired(true);
        fWfssDisperser.setLegalValues(LEGAL_WFSS_FILTERS);
        fWfssDisperser.set(P750L);
        // Sets the starting list, which the constraint added next replaces with the list for the
        // current OSS version.
        readoutPatternField.setLegalValues(LEGAL_READOUT_PATTERNS);
        this.addLegalReadoutPatternConstraint();
        this.addNGroupsConstraints();

        setProperties(new TinaField<?>[] { EXPOSURE_TYPE_FIELD, filter, fWfssDisperser, readoutPatternField, (TinaField<?>) numberOfGroupsField, (TinaField<?>) numberOfIntegrationsField, (TinaField<?>) totalDithersField,
                        (TinaField<?>) totalIntegrationsField, (TinaField<?>) totalExposureTimeField, (TinaField<?>) etcId });
        Cosi.completeInitialization(this, MiriWfssExposureSpecification.class);
    }

    /**
     * These lists are static, so they are set when the class is initialized, before the
     * constructor reads LEGAL_READOUT_PATTERNS. The older list lacks FASTGRPAVG8.
     */
    public static List<MiriReadoutPattern> LEGAL_READOUT_PATTERNS_OLD   = Arrays.asList(FASTR1, SLOWR1);
    public static List<MiriReadoutPattern>     LEGAL_READOUT_PATTERNS = Arrays.asList(FASTR1, FASTGRPAVG8, SLOWR1);

    @Override
    public MiriDitherSpecification getDither() {
        return fDither;
    }

    @Override
    public boolean hasDithering() {
        // Both a dither and more than one total dither are needed: a getTotalDithers() of 1 gives
        // false, and 2 gives true.
        return (getDither() != null && getTotalDithers() > 1);
    }

    @Override
    protected void addLegalReadoutPatternConstraint() {
        Propagator.addConstraint(new Constraint(this, "MIRI Readout pattern") {
            @Override
            public void run() {
                // OSS 12.0 or later allows FASTR1, FASTGRPAVG8 and SLOWR1, and earlier versions
                // allow only FASTR1 and SLOWR1. Each run hands the field a fresh copy rather than
                // the shared static list.
                readoutPatternField.setLegalValues(MiriWfssExposureSpecification.this.getOss().equalOrAfter("12.0") ? new ArrayList<>(LEGAL_READOUT_PATTERNS) : new ArrayList<>(LEGAL_READOUT_PATTERNS_OLD));
            }
        });
    }
}
