/*
 * Defines the exposure settings for a MIRI LRS template and restricts which readout patterns and
 * apertures apply to it. The constructor drops the inherited filter field, adds constraints, sets
 * a single FASTR1 integration as the default, orders the properties and then finishes Cosi
 * initialization. The apertures to draw come from the parent template's subarray. Two methods
 * marked as CosiConstraint lock or unlock the timing fields and rebuild the list of legal readout
 * patterns. That list depends on the proposal category, the OSS version, the subarray and whether
 * FASTGRPAVG access is granted.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.dithers.MiriLrsDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.miri.MiriExposureSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class MiriLrsExposureSpecification extends MiriExposureSpecification<MiriLrsTemplate> {
    static {
        // Runs once when the class is loaded, so every instance shares one form builder
        // registration.
        FormFactory.registerFormBuilder(MiriLrsExposureSpecification.class, new MiriExposureSpecificationFormBuilder());
    }

    /**
     * The _OLD lists omit FASTGRPAVG8 and are chosen when the OSS version is before 12.0; the _ENG
     * lists also allow FAST and SLOW for engineering proposals.
     */
    static final List<MiriInstrument.MiriReadoutPattern> PATTERNS_R1_OLD = List.of(MiriInstrument.MiriReadoutPattern.FASTR1, MiriInstrument.MiriReadoutPattern.SLOWR1);
    static final List<MiriInstrument.MiriReadoutPattern> PATTERNS_R1 = List.of(MiriInstrument.MiriReadoutPattern.FASTR1, MiriInstrument.MiriReadoutPattern.FASTGRPAVG8, MiriInstrument.MiriReadoutPattern.SLOWR1);
    static final List<MiriInstrument.MiriReadoutPattern> PATTERNS_R1_ENG_OLD = List.of(MiriInstrument.MiriReadoutPattern.FASTR1, MiriInstrument.MiriReadoutPattern.SLOWR1, MiriInstrument.MiriReadoutPattern.FAST, MiriInstrument.MiriReadoutPattern.SLOW);
    static final List<MiriInstrument.MiriReadoutPattern> PATTERNS_R1_ENG = List.of(MiriInstrument.MiriReadoutPattern.FASTR1, MiriInstrument.MiriReadoutPattern.FASTGRPAVG8, MiriInstrument.MiriReadoutPattern.SLOWR1, MiriInstrument.MiriReadoutPattern.FAST, MiriInstrument.MiriReadoutPattern.SLOW);

    public MiriLrsExposureSpecification(MiriLrsTemplate iTemplate) {
        super(iTemplate);

        // Remove the filter field
        List<TinaField> lProps = new ArrayList<>(Arrays.asList(getProperties()));
        // The list is copied into an ArrayList because the fixed-size list from Arrays.asList
        // would throw on remove; remove matches the filter field with equals.
        lProps.remove(filter);
        setProperties(lProps.toArray(new TinaField[0]));

        addNGroupsConstraints();

        addFastGrpAvgConstraints();

        // Default to a single integration with the FASTR1 readout pattern
        numberOfIntegrationsField.set(1);
        readoutPatternField.set(MiriInstrument.MiriReadoutPattern.FASTR1);

        // These properties need to be in this order in the exposure's property list.
        addPropertiesAfter(totalIntegrationsField, numExps, totalDithersField);

        setupHelpTags();

        // Called last, once the property list, the default values and the help tags are all in
        // place.
        Cosi.completeInitialization(this, MiriLrsExposureSpecification.class);
    }

    @Override
    public MiriLrsTemplate getTemplate() {
        // Throws ClassCastException if the parent is not a MiriLrsTemplate.
        return (MiriLrsTemplate) getParent();
    }

    @Override
    public MiriLrsDither getDither() {
        // Returns null when the exposure has no parent template yet.
        return getTemplate() != null ? getTemplate().getDither() : null;
    }

    @Override
    public List<SiafEntry> getAperturesToDraw() {
        // A missing template or subarray yields an empty list, so nothing is drawn.
        if ((getTemplate() != null) && (getTemplate().getSubarray() != null)) {
            switch (getTemplate().getSubarray()) {
                case FULL:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLIT"));
                case SUBSLIT:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUBSLIT"));
                case SLITLESSPRISM_IPS:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM_IPS"));
                case SLITLESSPRISM:
                    // Both slitless prism subarrays draw two apertures, an upper one and a lower
                    // one.
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSUPPER"), PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSLOWER"));
                case SLITLESSPRISM_IP:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSUPPER_IP"), PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSLOWER_IP"));

            }
        } else {
            return ImmutableList.of();
        }
        // Reached only for a subarray that none of the cases covers, which then falls back to the
        // default aperture.
        return ImmutableList.of(getDefaultAperture());
    }

    /**
     * The readout pattern, number of groups and number of integrations are editable only when the template's
     * exposure time parameters are overridden.
     */
    @CosiConstraint
    protected void configureEditableFieldsConstraint() {
        // A null template counts as not overridden, so all three fields stay read-only.
        if ((getTemplate() != null) && getTemplate().isExpTimeParameterOverridden()) {
            readoutPatternField.setEditable(true);
            numberOfGroupsField.setEditable(true);
            numberOfIntegrationsField.setEditable(true);
        } else {
            readoutPatternField.setEditable(false);
            numberOfGroupsField.setEditable(false);
            numberOfIntegrationsField.setEditable(false);
        }
    }

    protected void setupHelpTags() {
        // Only the readout pattern gets a help tag here.
        readoutPatternField.setHelpInfo(JwstHelpInfo.MIRI_LRS_TIME);
    }

    /**
     * <h3>Description</h3> MIRI-specific rules for limiting the legal values of the readout pattern.
     * <h3>Technical Description</h3> The FULL subarray allows the slow and fast patterns, other subarrays only the fast
     * ones. Engineering proposals get the wider engineering lists. FASTGRPAVG is added only when access to it is allowed.
     */
    @CosiConstraint
    public void updateLegalValuesConstraint() {
        MiriLrsTemplate lTemplate = (MiriLrsTemplate) getFirstAncestor(MiriLrsTemplate.class);

        // If the observation, its document, the proposal information or the category is null, the
        // method returns and the current legal values stay as they are.
        if (Optional.ofNullable(getObservation()).map(JwstObservation::getTinaDocument)
                .map(JwstProposalSpecification::getProposalInformation).map(JwstProposalInformation::getCategory)
                .isEmpty()) {
            return;
        }

        ArrayList<MiriInstrument.MiriReadoutPattern> lSlowFastPatterns;
        ArrayList<MiriInstrument.MiriReadoutPattern> lFastPatterns;
        if (getObservation().getTinaDocument().getProposalInformation().getCategory().isEngineering()) {
            // With OSS 12.0 or later the lists include FASTGRPAVG8; for example, an engineering
            // proposal on OSS 11.x gets FASTR1, SLOWR1, FAST and SLOW for FULL.
            lSlowFastPatterns = getOss().equalOrAfter("12.0") ? new ArrayList<>(PATTERNS_R1_ENG) : new ArrayList<>(PATTERNS_R1_ENG_OLD);
            lFastPatterns = new ArrayList<>(FAST_PATTERNS_R1_ENG);
        } else {
            lSlowFastPatterns = getOss().equalOrAfter("12.0") ? new ArrayList<>(PATTERNS_R1)     : new ArrayList<>(PATTERNS_R1_OLD);
            // Non-engineering proposals on any subarray other than FULL get only FASTR1.
            lFastPatterns   = new ArrayList<>(Collections.singleton(MiriInstrument.MiriReadoutPattern.FASTR1));
        }

        MiriInstrument.MiriSubarray lSubarray = (MiriInstrument.MiriSubarray) getSubarray();
        ArrayList<MiriInstrument.MiriReadoutPattern> lPatterns;
        // A null subarray is handled like any subarray that is not FULL and uses the fast-only
        // list.
        if (lSubarray != null && lSubarray.equals(MiriInstrument.MiriSubarray.FULL)) {
            // The lists are copied because the List.of constants are immutable and the add below
            // would throw UnsupportedOperationException.
            lPatterns = new ArrayList<>(lSlowFastPatterns);
        } else {
            lPatterns = new ArrayList<>(lFastPatterns);
        }

        if (getLapManager() != null && getLapManager()
                .isAccessAllowed(MiriLrsTemplate.class, getExposureType().getReadoutPatternFieldName(),
                        MiriInstrument.MiriReadoutPattern.FASTGRPAVG.toString())) {
            // For example, a non-engineering FULL exposure on OSS 12.0 with access granted ends up
            // with FASTR1, FASTGRPAVG8, SLOWR1 and FASTGRPAVG.
            lPatterns.add(MiriInstrument.MiriReadoutPattern.FASTGRPAVG);
        }
        // Replaces the legal values every time the constraint runs, so changing the subarray or
        // the access setting updates the choices.
        readoutPatternField.setLegalValues(lPatterns);
    }
}
