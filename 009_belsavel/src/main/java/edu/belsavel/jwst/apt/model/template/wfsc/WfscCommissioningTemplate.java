/*
 * Defines a NIRCam wavefront-sensing commissioning template that limits the module to A, B or ALL,
 * adds a reacquisition choice and an expected-groups count, and embeds one exposure specification.
 * The constructor restricts the module, builds the groups field, registers four properties,
 * creates and embeds the exposure, and calls Cosi.completeInitialization last. The timing methods
 * then read these fields: the module sets the detector count and aperture, and reacquisition
 * together with expected groups scales the overhead added to the mirror-move time.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplateFieldFactory;
import edu.belsavel.jwst.apt.view.template.wfsc.WfscCommissioningTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class WfscCommissioningTemplate extends WfscTemplate {

    static {
        // Register the class with Tina
        FormFactory.registerFormBuilder(WfscCommissioningTemplate.class, new WfscCommissioningTemplateFormBuilder());
    }

    /**
     * Module values accepted by the inherited module field; the constructor wraps this array with
     * Arrays.asList, which gives a list view backed by the array rather than a copy.
     */
    public static NirCamInstrument.NirCamModule[] LEGAL_MODULES = new NirCamInstrument.NirCamModule[]{
            NirCamInstrument.NirCamModule.A,
            NirCamInstrument.NirCamModule.B,
            NirCamInstrument.NirCamModule.ALL
    };

    /**
     * Static, so it is filled before any instance exists and is ready when the reacquisition field
     * initializer below reads it.
     */
    public static NirCamInstrument.NirCamReacquisition[] LEGAL_REACQUISITIONS = new NirCamInstrument.NirCamReacquisition[]{
            NirCamInstrument.NirCamReacquisition.REACQ,
            NirCamInstrument.NirCamReacquisition.NOREACQ
    };

    // Fields
    // ------
    /** Exposure specification */
    private final WfscCommissioningExposureSpecification exposure;

    /** Re-acquisition parameter */
    protected final CosiConstrainedSelection<NirCamInstrument.NirCamReacquisition> reacquisition = NirCamTemplateFieldFactory.makeReacquisitionField(this, Arrays.asList(LEGAL_REACQUISITIONS));

    /** The field for the number of expected groups during in-range WSFC. */
    private final CosiConstrainedInt expectedWsfcGroups;

    /**
     * Make a new template.
     * @param iName
     */
    public WfscCommissioningTemplate(String iName) {
        // fModule and fExpectedWfscCommands are inherited and used below, so the superclass
        // constructor must have created them before this point.
        super(iName);

        // Fields
        // ------
        // Module field - restricted to the legal modules
        fModule.setLegalValues(Arrays.asList(LEGAL_MODULES));

        // Field for the number of expected groups per in-range WSFC.
        this.expectedWsfcGroups = WfscTemplateFieldFactory.makeExpectedWfscGroupsField(this);

        // Holder for the properties of the template.
        setProperties(new TinaField[]{ fModule, reacquisition, expectedWsfcGroups, fExpectedWfscCommands });

        // Exposure Specification
        // ----------------------
        // Create the exposure and add it to the template/template tree
        exposure = new WfscCommissioningExposureSpecification(this);
        // The exposure is built with this template as its owner and then added to it, so the links
        // run both ways.
        add(exposure, true);

        // Mark the exposure specification as embedded in the template
        exposure.setEmbedded(true);

        // Runs only after every field and the embedded exposure exist, so Cosi initialization sees
        // a complete template.
        Cosi.completeInitialization(this, WfscCommissioningTemplate.class);
    }

    // Template API
    // ------------
    @Override
    public Integer getNumberOfScas() {
        // Module must be specified
        if (!fModule.isSpecified()) return null;

            // Each single module gives 5 detectors, and ALL covers both modules for 10; an
            // unspecified module has already returned null above.
            if (getModule() == NirCamInstrument.NirCamModule.A) {
                return 5;
            } else if (getModule() == NirCamInstrument.NirCamModule.B) {
                return 5;
            } else if (getModule() == NirCamInstrument.NirCamModule.ALL) {
                return 10;
            } else {
                // Reached by any specified module other than A, B or ALL, for example a value
                // added to LEGAL_MODULES without a matching branch here.
                throw new IllegalArgumentException("This function does not support the module value: \"" + getModuleAsString() +
                        "\". If it is a legal value, getNumberOfScas() needs to be updated.");
            }
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // A null module uses the whole-NIRCam full aperture, the same as ALL and the default
        // branch; each branch looks its aperture up by name in the SIAF held by PrdManager.
        if (getModule() == null) return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCALL_FULL"));
        switch (getModule()) {
            case A:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCAS_FULL"));
            case B:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCBS_FULL"));
            case ALL:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCALL_FULL"));
            default:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCALL_FULL"));
        }
    }

    @Override
    public NirCamInstrument.NirCamSubarray getSubarray() {
        return NirCamInstrument.NirCamSubarray.FULL;
    }

    public WfscCommissioningExposureSpecification getExposure() { return exposure; }

    // Wfsc Commissioning Methods
    // --------------------------
    public NirCamInstrument.NirCamReacquisition getReacquisition() {
        return reacquisition.get();
    }
    public String getReacquisitionAsString() { return reacquisition.getValueAsString(); }
    public void setReacquisition(NirCamInstrument.NirCamReacquisition iReacquisition) {
        reacquisition.set(iReacquisition);
    }

    /**
     * Empty when the groups field holds no value; getMirrorMoveOverhead then uses 1.
     */
    public Optional<Integer> getExpectedWsfcExposures() {
        return Optional.ofNullable(expectedWsfcGroups.get());
    }
    public String getExpectedWsfcExposuresAsString() { return expectedWsfcGroups.getValueAsString(); }
    public void setExpectedWsfcGroupsFromString(String iExpectedWfcGroups) {
        // A null string is ignored, so the current value stays as it was.
        if (iExpectedWfcGroups != null) expectedWsfcGroups.setValueFromString(iExpectedWfcGroups);
    }

    @Override
    public int getMirrorMoveOverhead() {
        if (!hasWavefrontControl()) return 0;
        // The long reacquisition overhead applies only when REACQ is selected; NOREACQ or an unset
        // choice adds 0.0.
        final double reacqOverhead = NirCamInstrument.NirCamReacquisition.REACQ.equals(getReacquisition()) ? sPRD.getGSLongReacqOverhead() : 0.0;
        final Integer expWsfcGroups = getExpectedWsfcExposures().orElse(1);
        // Example: with 3 expected groups and a reacquisition overhead of 10.4, the second term is
        // ceil(31.2) = 32. This is added to T_MIRROR_MOVE times the expected command count.
        return (T_MIRROR_MOVE*getExpectedWfscCommands()) + (int) Math.ceil(expWsfcGroups*reacqOverhead);
    }

    @Override
    public Severity getMovingTargetDisallowedSeverity() {
        return Severity.ERROR;
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }
}
