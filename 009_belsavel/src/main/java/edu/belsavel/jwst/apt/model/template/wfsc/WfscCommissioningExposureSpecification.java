/*
 * Defines an exposure for the commissioning template that adds F405N_F444W to the long-filter
 * choices. It bounds the group and integration counts to 1 through 10, and a constraint recomputes
 * those maximums from the readout pattern and the template's module. A second constraint sets the
 * exposure count from the template's expected WFSC exposure count. The template reference is fixed
 * at construction and cannot be null.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.view.template.wfsc.WfscCommssioningExposureSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class WfscCommissioningExposureSpecification extends WfscNircamExposureSpecification {

    private final WfscCommissioningTemplate fTemplate;

    static {
        FormFactory.registerFormBuilder(WfscCommissioningExposureSpecification.class, new WfscCommssioningExposureSpecificationFormBuilder());
    }

    public WfscCommissioningExposureSpecification(WfscCommissioningTemplate iTemplate) {
        // This runs before the null check, so a null template still has its filter list changed
        // before the exception is thrown.
        addF405N_F444W();
        if (iTemplate == null) {
            NullPointerException lNpe = new NullPointerException();
            throw lNpe;
        }

        fTemplate = iTemplate;
        numberOfGroupsField.setMax(10);
        numberOfGroupsField.setMin(1);
        numberOfIntegrationsField.setMax(10);
        numberOfIntegrationsField.setMin(1);

        Cosi.completeInitialization(this, WfscCommissioningExposureSpecification.class);
    }

    private void addF405N_F444W() {

        List<NirCamFilter> lSuperclassLegalLongFilters = longFilter.getLegalValues();

        ArrayList<NirCamFilter> lWithAddedFilter = new ArrayList<>();
        // Only the NirCamFilter entries of the inherited legal list are kept.
        lSuperclassLegalLongFilters.forEach(f -> {
            if (f instanceof NirCamFilter)
                lWithAddedFilter.add((NirCamFilter) f);
        });

        lWithAddedFilter.add(NirCamFilter.F405N_F444W);
        // Sorting with Comparator.naturalOrder places the added filter at its natural position
        // rather than at the end.
        lWithAddedFilter.sort(Comparator.naturalOrder());
        longFilter.setLegalValues(lWithAddedFilter);
    }

    @Override
    public final WfscCommissioningTemplate getTemplate() {
        return fTemplate;
    }

    @CosiConstraint
    private void updateMaxLimitsConstraint() {
        WfscTemplate lTemplate = getTemplate();
        NirCamReadoutPattern lReadoutPattern = (NirCamReadoutPattern) readoutPatternField.get();

        if (lTemplate == null) return;
        if (lReadoutPattern == null) return;

        NirCamModule lModule = lTemplate.getModule();

        // The maximums are reset to 10 on every run, so a tighter limit is lifted once rapid
        // readout or module ALL no longer holds.
        numberOfGroupsField.setMax(10);
        numberOfIntegrationsField.setMax(10);

        // Rapid readout with all modules limits groups and integrations
        if (lReadoutPattern.isRapid() && lModule == NirCamModule.ALL) {
            numberOfGroupsField.setMax(2);

            // Example: with 2 groups, integrations are capped at 2; with 1 group or none set, the
            // cap rises to 20, above the default 10.
            if (getNumberOfGroups() != null && getNumberOfGroups() >= 2) {
                // Only up to 2 integrations if there are 2 groups.
                numberOfIntegrationsField.setMax(2);
            } else {
                // Can have up to 20 integrations if there is only 1 group.
                numberOfIntegrationsField.setMax(20);
            }
        }
    }

    // The number of exposures is the template's expected WFSC exposures plus one.
    @CosiConstraint
    private void cosiSetNumberOfExposures() {
        // With an expected count of 3 this sets 4; when the optional is empty, it falls back to 1
        // and sets 2.
        setNumberOfExposures(getTemplate().getExpectedWsfcExposures().orElse(1) + 1);
    }
}
