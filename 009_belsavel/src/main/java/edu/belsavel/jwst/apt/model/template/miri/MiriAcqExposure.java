/*
 * Models the single exposure of a MIRI target acquisition: filter and subarray come from the
 * owning template, integrations are fixed at one, readout is limited to the FAST family, and the
 * group count is checked against a list that depends on the subarray. The constructor sets these
 * defaults, registers two diagnostics (missing ETC id, illegal group count) with the Propagator,
 * then completes Cosi initialization. Timing combines the target-acquisition compilation time with
 * an imager cleanup time plus a data-save time.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.IMAGER;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern.FAST;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern.FASTGRPAVG;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern.FASTGRPAVG16;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern.FASTGRPAVG32;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern.FASTGRPAVG64;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern.FASTGRPAVG8;
import static edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType.ACQUISITION;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstTargetAcqExposure;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.view.template.miri.MiriAcqExposureFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.List;
import java.util.Optional;

public class MiriAcqExposure extends MiriExposureSpecification<MiriTargetAcqTemplate> implements JwstTargetAcqExposure {

    // ---------------------------------------------------------------------------------
    // Class Initialization
    // ---------------------------------------------------------------------------------
    /**
     * Associate the form builder with this class
     */
    static {
        // The form builder is registered when the class loads, so it is in place before any
        // instance is shown.
        FormFactory.registerFormBuilder(MiriAcqExposure.class, new MiriAcqExposureFormBuilder());
    }

    // List of legal group values for this template
    private static final ImmutableList<Integer> LEGAL_GROUPS = ImmutableList.of(4, 6, 8, 10, 12, 22, 36, 44, 66, 86, 98);
    /**
     * A FULL subarray allows only the four smallest group counts; every other subarray uses the
     * longer LEGAL_GROUPS list.
     */
    private static final ImmutableList<Integer> LEGAL_GROUPS_FULL_SUBARRAY = ImmutableList.of(4, 6, 8, 10);
    /**
     * FAST plus every FASTGRPAVG variant; slow readout patterns are not offered for acquisition.
     */
    private static final List<MiriReadoutPattern> LEGAL_READOUT_PATTERNS_0R = List.of(FAST, FASTGRPAVG, FASTGRPAVG8, FASTGRPAVG16, FASTGRPAVG32, FASTGRPAVG64);

    // ---------------------------------------------------------------------------------
    // Class Constructor
    // ---------------------------------------------------------------------------------
    /**
     * Creates the acquisition exposure for the given template.
     */
    MiriAcqExposure(MiriTargetAcqTemplate iTemplate) {
        super(iTemplate);

        // Only these six fields are exposed as properties of the acquisition exposure.
        setProperties(readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId);
        
        //Defaults for acquisition field
        readoutPatternField.set(MiriReadoutPattern.FAST);
        // The value is set to FAST before the legal list is narrowed, so the field's current value
        // is already inside the new list.
        readoutPatternField.setLegalValues(LEGAL_READOUT_PATTERNS_0R);
        
        // Acquisition takes exactly one integration; the field is locked so the user cannot change
        // it.
        numberOfIntegrationsField.set(1);
        numberOfIntegrationsField.setEditable(false);
        
        // The constraints reference fields of this instance, so they are added only after the
        // defaults above are in place.
        addDiagnosticConstraints();
        Cosi.completeInitialization(this, MiriAcqExposure.class);
    }

    // ---------------------------------------------------------------------------------
    // Framework Core
    // ---------------------------------------------------------------------------------
    /**
     * Returns the acquisition filter of the template.
     */
    @Override
    public MiriFilter getPrimaryFilter() {
        // The filter is taken from the template on each call rather than stored, so it follows
        // later template changes.
        return getTemplate().getAcqFilter();
    }

    /**
     * Cleanup is the imager cleanup time plus the time to save the groups, rounded up to a whole
     * unit; a product of 2.5 becomes 3. When the data-volume group count is null, the save term is
     * 0.
     */
    @Override
	public int getExposureCleanupTime() {
    // Time needed to save the data volume of the groups
    int lDaqSaveDuration = (getDataVolumeNumberOfGroups() == null) ?
    		0 : (int)Math.ceil(getDataVolumeNumberOfGroups() * DATA_TRANSFER_RATE);
    	return super.getExposureCleanupTime(IMAGER) + lDaqSaveDuration;
	}
    
    @Override
    public List<JwstFilter> getFilters() {
        // Returns a one-element list with the acquisition filter, or an empty list when no filter
        // is set.
        return Optional.ofNullable(getPrimaryFilter())
                .<List<JwstFilter>>map(ImmutableList::of)
                .orElse(ImmutableList.of());
    }

    // ---------------------------------------------------------------------------------
    // Overrides
    // ---------------------------------------------------------------------------------
    /**
     * Specifically defined exposure type which is used to help group like exposures during setup. Example acquisition group.
     */
    @Override
    public ExposureType getExposureType() {
        return ACQUISITION;
    }

    @Override
    public Integer getNumberOfScas() {
        return 1;
    }

    @Override
    public MiriSubarray getSubarray() {
        return getTemplate().getAcqSubarray();
    }

    // Compilation times
    @Override
    public int getOssCompilationTime() {
        // Uses the same compilation time as the target acquisition template, not a per-exposure
        // value.
        return MiriTargetAcqTemplate.getTargetAcqCompilationTime();
    }

    public List<Integer> getLegalGroups()
    {
    	// Example: 22 groups passes on a non-FULL subarray but fails on FULL, where only 4, 6, 8
    	// or 10 are accepted.
    	return getSubarray() == MiriSubarray.FULL ?
    			LEGAL_GROUPS_FULL_SUBARRAY : LEGAL_GROUPS;
    }
    
    /**
     * Method to setup all diagnostic rules for the data fields
     */
    private void addDiagnosticConstraints() {
        /*
         * Tests to make sure the ETC ID has been provided.
         */
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.ETC_ID_MISSING, etcId, Severity.WARNING) {

            @Override
            public Object[] getDiagStringArgs() {
                // The ETC-missing message takes no arguments.
                return new Object[] {};
            }

            @Override
            public boolean isDiagNeeded() {
                String lEtcId = etcId.getValueAsString();
                // A warning is raised both when no ETC id has been given and when it is an empty
                // string.
                return (lEtcId == null) || lEtcId.isEmpty();
            }
        });

        /**
         * Tests to make sure a valid group value has been chosen
         */
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.GROUPSCHECK, numberOfGroupsField) {

            @Override
            public Object[] getDiagStringArgs() {
                // The legal list for the current subarray is passed to the message so the user
                // sees the accepted values.
                return new Object[] { getLegalGroups() };
            }

            @Override
            public boolean isDiagNeeded() {
                // ImmutableList.contains(null) returns false, so an unset group count is also
                // reported.
                return !getLegalGroups().contains(numberOfGroupsField.get());
            }
        });
    }

    /**
     * The empty body means no integration-time constraint is added through this hook for
     * acquisition exposures.
     */
    @Override
    protected void addMiriIntegrationTimeConstraint() {
    }
}
